// Stand-in for an ad SDK type that mediation/f.java holds; it has no members.
package com.google.android.gms.ads;

public class i {
}
