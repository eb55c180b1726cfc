// Stands in for the Firebase Realtime Database's GenericTypeIndicator: subclassed to carry the type T.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
