// Stand-in for Firebase's FirebaseDatabase (see README): one instance that keeps the persistence
// setting.
package com.google.firebase.database;

public class FirebaseDatabase {

  private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

  private boolean mPersistenceEnabled;

  public static FirebaseDatabase getInstance() {
    return INSTANCE;
  }

  public synchronized void setPersistenceEnabled(boolean isEnabled) {
    // Never throws, unlike Firebase when called after first use.
    mPersistenceEnabled = isEnabled;
  }
}
