// Stand-in for react-native-sqlite-storage's package (see README): registers no module.
package org.pgsqlite;

import com.facebook.react.ReactPackage;

public class SQLitePluginPackage implements ReactPackage {
}
