package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class b_2 {
    Thread b = null;
    LinkedList c = new LinkedList();
    private static b_2 a = new b_2();

    public final synchronized void a(Runnable runnable) {
        this.c.add(runnable);
        if (this.b == null) {
            this.b = new Thread(new c_2(this));
            this.b.start();
        }
    }

    public static b_2 a() {
        return a;
    }
}
