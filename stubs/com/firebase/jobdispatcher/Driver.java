// Stands in for Firebase JobDispatcher's Driver: the device scheduler behind a dispatcher.
package com.firebase.jobdispatcher;

public interface Driver {

    boolean isAvailable();
}
