// Stand-in for the async HTTP library's download callback: an f whose body is the downloaded bytes.
package com.a.a.a;

public class q extends f {
}
