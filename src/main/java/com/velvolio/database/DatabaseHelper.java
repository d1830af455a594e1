package com.velvolio.database;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvolio.EspoApplication;
import com.velvolio.model.Espo;
import com.velvolio.model.Properties;

/**
 * Opens the single "espo_adfree" SQLite file that every adapter shares. Each adapter builds its
 * own helper instance on open() and releases it on close().
 */
public class DatabaseHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "espo_adfree";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. onCreate runs only when
   * no file exists, so schema changes reach old installs only through onUpgrade.
   */
  private static final int DATABASE_VERSION = 3;

  // Database creation sql statements
  private static final String DATABASE_CREATE_ESPO = "create table espo (_id integer primary key, "
      + "first_open integer not null, first_install integer not null)";

  /**
   * New installs get both dialog_contact columns from this statement. Files from before version 2
   * get them through ALTER TABLE in onUpgrade.
   */
  private static final String DATABASE_CREATE_ESPO_PROPERTIES = "create table espo_properties ("
      + "_id integer primary key autoincrement, show_status_bar integer not null, "
      + "enable_shaker integer not null, enable_fade_bar integer not null, route_optimize_default integer not null, "
      + "route_optimize_map integer not null, map_pre_cache integer not null, map_location integer not null, "
      + "map_location_update integer not null, map_location_update_period integer not null, "
      + "direction_avoid text not null, direction_unit text not null, direction_mode text not null, "
      + "language_app_default integer not null, language_app text not null, language_route text not null, "
      + "dialog_contact_filter integer not null, dialog_contact_show_all integer not null )";

  private static final String DATABASE_CREATE_ESPO_ROUTE = "create table espo_route ("
      + "_id integer primary key, optimize integer not null, direction_mode text not null, "
      + "direction_unit text not null, direction_avoid text not null, title text not null, "
      + "desc text not null, distance text not null, duration text not null, count_stop integer not null, "
      + "value text not null, date long not null)";

  private static final String DATABASE_CREATE_ESPO_ROUTE_STOP = "create table espo_route_stop ("
      + "_id integer primary key, route_id integer not null, pos integer not null, value text not null )";

  private static final String DATABASE_CREATE_ESPO_ROUTE_DIRECTION = "create table espo_route_direction ("
      + "_id integer primary key, route_id integer not null, pos integer not null)";

  private static final String DATABASE_CREATE_ESPO_ROUTE_DIRECTION_VALUE = "create table espo_route_direction_value ("
      + "_id integer primary key, route_direction_id long not null, pos integer not null, value text not null )";

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL(DATABASE_CREATE_ESPO);
    database.execSQL(DATABASE_CREATE_ESPO_PROPERTIES);
    database.execSQL(DATABASE_CREATE_ESPO_ROUTE);
    database.execSQL(DATABASE_CREATE_ESPO_ROUTE_STOP);
    database.execSQL(DATABASE_CREATE_ESPO_ROUTE_DIRECTION);
    database.execSQL(DATABASE_CREATE_ESPO_ROUTE_DIRECTION_VALUE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Each block runs for a file older than the version it brings, so a version 1 file gets both.
    // This one adds the four route tables beside the existing ones.
    if (newVersion >= 3 && oldVersion < 3) {
      database.execSQL(DATABASE_CREATE_ESPO_ROUTE);
      database.execSQL(DATABASE_CREATE_ESPO_ROUTE_STOP);
      database.execSQL(DATABASE_CREATE_ESPO_ROUTE_DIRECTION);
      database.execSQL(DATABASE_CREATE_ESPO_ROUTE_DIRECTION_VALUE);
    }    

    if (newVersion >= 2 && oldVersion < 2) {
      // The defaults give rows that already exist a value: 0 for the filter column and 1 for the
      // show-all column.
      String upgradeTable1 = "alter table espo_properties ADD COLUMN dialog_contact_filter INTEGER DEFAULT 0";
      String upgradeTable2 = "alter table espo_properties ADD COLUMN dialog_contact_show_all INTEGER DEFAULT 1";

      database.execSQL(upgradeTable1);
      database.execSQL(upgradeTable2);
    }
  }

  /**
   * Loads stored settings into the application object. On first run, when there is no espo row, it
   * seeds the espo and properties tables instead. Any exception inside the try is printed, and
   * both adapters are still closed.
   */
  public static void readData(EspoApplication espo, Activity context) {
    EspoDBAdapter dbEspo = new EspoDBAdapter(context);
    PropertiesDBAdapter dbProperties = new PropertiesDBAdapter(context);
    dbEspo.open();
    dbProperties.open();

    Espo espoModel = dbEspo.getEspo();
    try {
      // getEspo reads no fields when the table is empty, so an id of 0 here marks a first install.
      if (espoModel.getId() == 0) { // first install
        EspoDBAdapter.initEspoDatabase(dbEspo);
        PropertiesDBAdapter.initPropertiesDatabase(dbProperties, espo);
      } else {
        // Properties
        Properties prop = dbProperties.getProperties();
        // An id of 0 means no properties row was found, and the application keeps the properties
        // it already holds.
        if (prop.getId() != 0) { // properties exist
          espo.setProperties(prop);
        }

        // set showStatusBar to espo
        espo.checkShowStatusBar(context);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    dbEspo.close();
    dbProperties.close();
  }
}
