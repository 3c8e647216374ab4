// Stand-in for the ad SDK's video controller that mediation/l.java returns; it has no members.
package com.google.android.gms.internal;

public class apn {
}
