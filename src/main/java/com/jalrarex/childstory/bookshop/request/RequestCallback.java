package com.jalrarex.childstory.bookshop.request;

class RequestCallback extends com.a.a.a.f {
}
