// Stand-in for the async HTTP library's upload params: loopj RequestParams (files may be put).
package com.a.a.a;

public class n extends ab {
}
