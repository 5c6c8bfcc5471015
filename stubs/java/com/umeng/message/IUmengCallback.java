// Stands in for UMeng push's callback type: the served push 6.0.1 SDK fails bytecode verification under the test JVM.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
