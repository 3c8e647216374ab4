/*
 * Holds state as plain fields: two boolean flags with setters and getters, and a Bundle created
 * with each instance and returned as that same object, so callers fill it in place. It also stores
 * a value of type i and reads it back. The four methods with empty bodies do nothing unless a
 * subclass overrides them, and d() and h() can be overridden too.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.bdm;

@bdm
public class f {
    protected View d;
    private com.google.android.gms.ads.i f_3;
    protected Bundle c = new Bundle();
    private boolean g;
    protected boolean a;
    private View e;
    protected boolean b;

    public final void a(com.google.android.gms.ads.i value) {
        this.f_3 = value;
    }

    public final void a(boolean value) {
        this.a = value;
    }

    public final boolean a() {
        return this.a;
    }

    public void a(View view) {
    }

    public void b(View view) {
    }

    public final void b(boolean value) {
        this.b = value;
    }

    public final boolean b() {
        return this.b;
    }

    public final Bundle c() {
        return this.c;
    }

    public void c(View view) {
    }

    public View d() {
        return this.d;
    }

    public void e() {
    }

    public final View f() {
        return this.e;
    }

    public final com.google.android.gms.ads.i g() {
        return this.f_3;
    }

    public boolean h() {
        return this.g;
    }
}
