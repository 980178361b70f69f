// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): an error answer (the stand-in never gives one);
// not the real library.
package com.tencent.tauth;

public class UiError {
}
