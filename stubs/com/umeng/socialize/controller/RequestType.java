// Stand-in for the share service's request types.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
