// Stands in for Firebase JobDispatcher's Lifetime constants.
package com.firebase.jobdispatcher;

public class Lifetime {

    public static final int FOREVER = 2;
}
