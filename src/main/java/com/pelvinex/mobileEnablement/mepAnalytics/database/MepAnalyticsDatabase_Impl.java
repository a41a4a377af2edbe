package com.pelvinex.mobileEnablement.mepAnalytics.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelvinex.android.vdca.app.dao.EventDao;
import com.pelvinex.android.vdca.app.dao.EventDaoImpl;
import com.pelvinex.android.vdca.app.dao.RecordDao;
import com.pelvinex.android.vdca.app.dao.RecordDao2;
import com.pelvinex.android.vdca.app.dao.RowDao;
import com.pelvinex.android.vdca.app.dao.SegmentDao;

import java.util.HashMap;

/**
 * Room's implementation of {@link MepAnalyticsDatabase}, written as {@link MepCrashlyticsDatabase_Impl} is (no Room
 * processor runs in this build): its stores are the analytics' DAOs. Their tables and queries are hidden, so it makes
 * no tables.
 */
public final class MepAnalyticsDatabase_Impl extends MepAnalyticsDatabase {
    private volatile SegmentDao settingsStore;
    private volatile EventDao eventStore;
    private volatile RowDao sessionStore;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                mDatabase = database;
                internalInitInvalidationTracker(database);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        RoomOpenHelper helper = new RoomOpenHelper(configuration, delegate, "", "");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0));
    }

    @Override
    public void clearAllTables() {
    }

    @Override
    public synchronized SegmentDao getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new RecordDao2(this);
        }
        return settingsStore;
    }

    @Override
    public synchronized EventDao getEventStore() {
        if (eventStore == null) {
            eventStore = new RecordDao(this);
        }
        return eventStore;
    }

    @Override
    public synchronized RowDao getSessionStore() {
        if (sessionStore == null) {
            sessionStore = new EventDaoImpl(this);
        }
        return sessionStore;
    }
}
