/*
 * Keeps a SQLite store of acts in three kinds of table: built-in acts per locale in
 * "acts_<locale>", filled from the raw "acts" text resource; user-written acts in my_acts; and
 * per-player play counts in content_usage. onCreate and onUpgrade both go through ensureSchema,
 * which creates missing tables and, for version 3, empties and reloads the current locale's
 * built-in acts. ensureActsTable does the same creation later for a locale whose table is still
 * missing. Reads build SQL from the bit values of themes, act types and sizes. loadDeckCards
 * orders acts by their usage count, and recordCardUsage raises that count after a card is played,
 * so the two must use the same player and theme selection to share rows.
 */
package custom;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.Card;
import models.GameContext;
import models.GameObjects;
import models.ThemeActItem;

public class ActDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to the superclass and reused by onCreate, so a fresh database is built for this
     * version and a version of 3 also triggers the reload branch.
     */
    private int version;
    private String databaseName;
    /**
     * Used to find and open the raw "acts" resource during import.
     */
    private final Context appContext;
    /**
     * Supplies the locale for every acts_ table name and the purchaser's themes; loadDeckCards and
     * recordCardUsage take their own GameContext for levels, themes and player, but still take the
     * locale from this field.
     */
    private GameContext gameContext;
    /**
     * Compiled on the first recordCardUsage call and reused by later calls, bound to whichever
     * database handle was current at that time.
     */
    SQLiteStatement countStatement;

    public ActDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version, GameContext gameContext) {
        // The factory argument is not forwarded; null makes SQLite use its default cursor factory.
        super(context, name, null, version);
        appContext = context;
        databaseName = name;
        this.version = version;
        this.gameContext = gameContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a brand-new file the DROP statements for versions above 1 find nothing, so only the
        // creation branches do work.
        ensureSchema(db, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion is ignored: the result depends only on the target version, so upgrading from
        // 1 or from 2 to 3 runs the same steps.
        ensureSchema(db, newVersion);
    }

    /**
     * Returns the names of all tables in sqlite_master; an empty database gives an empty list.
     */
    private List<String> listTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                tables.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return tables;
    }

    /**
     * All steps share one transaction, so an exception from any statement or from the nested
     * import rolls the whole schema change back.
     */
    private void ensureSchema(SQLiteDatabase db, int desiredVersion) {
        db.beginTransaction();
        try {
            if (desiredVersion > 1) {
                db.execSQL(("DROP TABLE IF EXISTS cards").toString());
                db.execSQL(("DROP TABLE IF EXISTS cards_used").toString());
            }
            // The table list is read once here, so every later check sees the tables as they were
            // before this call created any.
            List<String> tables = listTables(db);
            // Only the current locale's acts table is created or reloaded; tables for other
            // locales are left as they are.
            String tableName = "acts_" + gameContext.getGameData().getLocale();
            if (!tables.contains(tableName)) {
                createActsTable(db, tableName);
            } else if (desiredVersion == 3) {
                db.execSQL(("DELETE FROM " + tableName).toString());
                importActs(db, tableName);
            }
            tableName = "content_usage";
            if (!tables.contains(tableName)) {
                // SELECTIONS holds the OR of the chosen theme bits and TYPE is 0 for built-in and
                // 1 for custom acts, matching how loadDeckCards joins and recordCardUsage writes.
                db.execSQL((String.format("CREATE TABLE IF NOT EXISTS %s(ACT_ID INTEGER, SELECTIONS INTEGER, PLAYER INTEGER, TYPE INTEGER, USED INTEGER DEFAULT 0)",
                        tableName)).toString());
                db.execSQL((String.format("CREATE INDEX IF NOT EXISTS %s_idx ON %s(ACT_ID)",
                        tableName, tableName)).toString());
            }

            tableName = "my_acts";
            if (!tables.contains(tableName)) {
                db.execSQL((String.format("CREATE TABLE IF NOT EXISTS %s(ID INTEGER PRIMARY KEY AUTOINCREMENT, LEVEL INTEGER, CONTENT TEXT, TYPE INTEGER, SHARE_ID_IN TEXT, SHARE_ID_OUT TEXT, STATUS INTEGER DEFAULT 1)",
                        tableName)).toString());
                db.execSQL((String.format("CREATE INDEX IF NOT EXISTS %s_idx ON %s(LEVEL)",
                        tableName, tableName)).toString());
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * STATUS defaults to 15, so a new built-in act starts with its four low bits set;
     * updateActStatus later sets or clears one act-type bit.
     */
    private void createActsTable(SQLiteDatabase db, String tableName) {
        db.execSQL((String.format("CREATE TABLE IF NOT EXISTS %s(ID INTEGER PRIMARY KEY, LEVEL INTEGER, THEME INTEGER, CONTENT TEXT, TYPE INTEGER, SIZE INTEGER, STATUS INTEGER DEFAULT 15)",
                tableName)).toString());
        db.execSQL((String.format("CREATE INDEX IF NOT EXISTS %s_idx ON %s(THEME)",
                tableName, tableName)).toString());
        importActs(db, tableName);
    }

    /**
     * Uses the given database, or the writable one when null, inside its own transaction, which
     * nests inside the caller's when there is one. INSERT OR REPLACE keys on ID, so a repeated ID
     * in the resource keeps the last line. A line with fewer than six fields or a non-numeric
     * field throws, and the transaction is then ended without being marked successful.
     */
    private void importActs(SQLiteDatabase db, String tableName) {
        SQLiteDatabase database = null;
        InputStream is = null;
        BufferedReader br = null;
        SQLiteStatement ss = null;
        try {
            if (db == null) {
                database = getWritableDatabase();
            } else {
                database = db;
            }
            database.beginTransaction();
            try {
                int identifier = appContext.getResources().getIdentifier("acts", "raw", appContext.getPackageName());
                is = appContext.getResources().openRawResource(identifier);
                br = new BufferedReader(new InputStreamReader(is));
                String str = null;
                String[] strArr = null;
                ss = database.compileStatement(String.format("INSERT OR REPLACE INTO %s " +
                        "(ID, LEVEL, THEME, TYPE, SIZE, CONTENT) VALUES (?, ?, ?, ?, ?, ?)", tableName));
                // Lines are "@#"-separated ID, LEVEL, THEME, TYPE, SIZE, CONTENT; blank lines and "#" lines are skipped
                while ((str = br.readLine()) != null) {
                    if (!str.trim().startsWith("#") && !str.trim().equals("")) {
                        strArr = str.split("@#");
                        ss.bindLong(1, Long.parseLong(strArr[0].trim()));
                        ss.bindLong(2, Long.parseLong(strArr[1].trim()));
                        ss.bindLong(3, Long.parseLong(strArr[2].trim()));
                        ss.bindLong(4, Long.parseLong(strArr[3].trim()));
                        ss.bindLong(5, Long.parseLong(strArr[4].trim()));
                        // Turns light markup into line breaks: "<br>" becomes one separator, "<p>"
                        // two, and "</p>" is dropped, so "a<p>b</p>" becomes "a", a blank line,
                        // then "b".
                        ss.bindString(6, strArr[5].trim().replaceAll("<br>", System.getProperty("line.separator"))
                                .replaceAll("<p>", System.getProperty("line.separator") +
                                        System.getProperty("line.separator")).replaceAll("</p>", ""));
                        ss.execute();
                        // The compiled statement is reused for every line, so its bindings are
                        // cleared before the next row is bound.
                        ss.clearBindings();
                    }
                }
                // Reached only after every line was inserted; an IOException skips it, so the
                // partial import is not committed.
                database.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Closes the stream, reader and statement whether or not the import finished.
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
                if (ss != null) {
                    ss.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns cards only for the ACT deck; any other deck gives an empty list. Levels are stored
     * 1-based, hence index + 1.
     */
    public List<Card> loadDeckCards(GameObjects.Deck deck, GameContext gameContext, GameObjects.ActType type, int playerNum) {
        List<Card> cards = new ArrayList<Card>();
        if (deck.equals(GameObjects.Deck.ACT)) {
            int level = gameContext.getCurrentLevel().getIndex() + 1;
            Map<GameObjects.DeckTheme, GameObjects.DeckSize> wantedThemes = gameContext.getSelectedThemes();
            // OR of the selected theme bits; themes with bits 1 and 4 give 5. recordCardUsage
            // computes the same value, so usage counts are kept apart per theme selection.
            int selectionFilter = 0;
            for (GameObjects.DeckTheme theme : wantedThemes.keySet()) {
                selectionFilter |= theme.getBitValue();
            }
            SQLiteDatabase db = getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            for (GameObjects.DeckTheme theme : wantedThemes.keySet()) {
                if (sql.length() > 0) {
                    sql.append(" UNION ");
                }
                GameObjects.DeckSize size = wantedThemes.get(theme);
                // One subquery per theme: the act's STATUS and TYPE must both contain the
                // requested type bit, and SIZE must not exceed the chosen size's value, e.g. a
                // size value of 2 admits SIZE 1 and 2.
                sql.append(String.format(" SELECT a.ID ID, a.CONTENT CONTENT, b.USED USED, 0 TYPE FROM " +
                        "acts_%s a LEFT JOIN content_usage b ON a.ID = b.ACT_ID AND b.TYPE = 0 AND b.SELECTIONS = %d AND b.PLAYER = %d " +
                        "WHERE a.LEVEL = %d and a.theme = %d AND a.STATUS & %d = %d AND a.TYPE & %d = %d AND a.SIZE <= %d ",
                        this.gameContext.getGameData().getLocale(), selectionFilter, playerNum, level,
                        theme.getBitValue(), type.getBitValue(), type.getBitValue(), type.getBitValue(), type.getBitValue(),
                        size.getBitValue()));
            }
            // Custom acts are always appended, so the deck contains my_acts entries even with no
            // theme selected, and the check below always passes.
            if (sql.length() > 0) {
                sql.append(" UNION ");
            }
            // Built-in rows are tagged 0 and custom rows 1; the join matches usage on this tag
            // because IDs from the two tables can coincide.
            sql.append(String.format(" SELECT a.ID ID, a.CONTENT CONTENT, b.USED USED, 1 TYPE FROM " +
                    "my_acts a LEFT JOIN content_usage b ON a.ID = b.ACT_ID AND b.TYPE = 1 AND b.SELECTIONS = %d AND b.PLAYER = %d " +
                    "WHERE a.LEVEL = %d AND a.TYPE & %d = %d ", selectionFilter, playerNum, level,
                    type.getBitValue(), type.getBitValue()));

            if (sql.length() > 0) {
                StringBuffer sbSql = new StringBuffer();
                // Column 3 is USED. Acts never played have no usage row and a NULL USED, which
                // SQLite sorts first in ascending order, so unplayed acts lead, then the least
                // used; random() shuffles acts with equal counts.
                sbSql.append("SELECT t.ID, t.CONTENT, t.USED, t.TYPE FROM (").append(sql.toString())
                        .append(") t order by 3, random()");
                Cursor c = db.rawQuery(sbSql.toString(), null);
                if (c.moveToFirst()) {
                    do {
                        // Passes the ID, the 0/1 source tag and the content, so recordCardUsage
                        // can later rebuild the same usage key.
                        cards.add(new Card(c.getInt(0), c.getInt(3), c.getString(1)));
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        return cards;
    }

    /**
     * Lists acts of one theme, type and level for editing. ORIGINAL is always searched at SMALL
     * size, other built-in themes at their purchased size, and CUSTOM reads my_acts.
     */
    public List<ThemeActItem> loadThemeActs(GameObjects.DeckTheme theme, GameObjects.ActType type, GameObjects.Level level) {
        List<ThemeActItem> items = new ArrayList<ThemeActItem>();
        GameObjects.DeckSize size = null;
        SQLiteDatabase db = getReadableDatabase();
        String sql = null;
        if (!theme.equals(GameObjects.DeckTheme.CUSTOM)) {
            if (theme.equals(GameObjects.DeckTheme.ORIGINAL)) {
                size = GameObjects.DeckSize.SMALL;
            } else {
                Map<GameObjects.DeckTheme, GameObjects.DeckSize> puchasedThemes = gameContext.getCurrentPurchaser().getThemes();
                if (puchasedThemes.keySet().contains(theme)) {
                    size = puchasedThemes.get(theme);
                } else {
                    // A theme that isn't owned lists no acts
                    return items;
                }
            }
            // Columns are ID, source tag 0, content, and STATUS masked by the type bit, which
            // becomes the item's boolean flag when non-zero.
            sql = String.format(" SELECT a.ID ID, 0, a.CONTENT CONTENT, (a.STATUS & %d) FROM " +
                    "acts_%s a WHERE a.LEVEL = %d and a.theme = %d AND a.TYPE & %d = %d AND a.SIZE <= %d ",
                    type.getBitValue(), gameContext.getGameData().getLocale(), level.getIndex() + 1,
                    theme.getBitValue(), type.getBitValue(), type.getBitValue(), size.getBitValue());
        } else {
            // Custom acts carry tag 1 and a flag of false.
            sql = String.format(" SELECT a.ID ID, 1, a.CONTENT CONTENT, 0 FROM my_acts a WHERE a.LEVEL = %d " +
                            "AND a.TYPE & %d = %d ", level.getIndex() + 1, type.getBitValue(), type.getBitValue());
        }
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                ThemeActItem act = new ThemeActItem(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3) > 0);
                // The item keeps the query's type and level so later saves and status updates
                // write them back.
                act.setActType(type);
                act.setLevel(level);
                items.add(act);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    /**
     * Returns, for each size larger than the purchased one, the listed act texts per level. Owning
     * SMALL gives MEDIUM and LARGE through the case fall-through, MEDIUM gives LARGE, any other
     * owned size gives an empty map, and an unowned theme gives all three sizes.
     */
    public Map<GameObjects.DeckSize, Map<GameObjects.Level, List<String>>> getThemeActsBySize(GameObjects.DeckTheme theme) {
        Map<GameObjects.DeckSize, Map<GameObjects.Level, List<String>>> wholeResult =
                new LinkedHashMap<GameObjects.DeckSize, Map<GameObjects.Level, List<String>>>();
        List<GameObjects.DeckSize> searchedSizes = null;
        GameObjects.DeckSize size = null;
        Map<GameObjects.DeckTheme, GameObjects.DeckSize> puchasedThemes = gameContext.getCurrentPurchaser().getThemes();
        if (puchasedThemes.keySet().contains(theme)) {
            size = puchasedThemes.get(theme);
        }
        searchedSizes = new ArrayList<GameObjects.DeckSize>();
        if (size != null) {
            switch (size) {
                case SMALL:
                    searchedSizes.add(GameObjects.DeckSize.MEDIUM);
                case MEDIUM:
                    searchedSizes.add(GameObjects.DeckSize.LARGE);
                default:
                    break;
            }
        } else {
            searchedSizes.add(GameObjects.DeckSize.SMALL);
            searchedSizes.add(GameObjects.DeckSize.MEDIUM);
            searchedSizes.add(GameObjects.DeckSize.LARGE);
        }
        if (searchedSizes.size() > 0) {
            SQLiteDatabase db = getReadableDatabase();
            // Builds an OR of bit tests, one per act type for the current players.
            List<GameObjects.ActType> types = GameObjects.ActType.getActTypes(gameContext.getPlayers());
            StringBuilder typeFilter = new StringBuilder();
            typeFilter.append(" ( ");
            for (GameObjects.ActType type : types) {
                // The buffer holds " ( " (length 3) before the first term, so only later terms are
                // preceded by " OR ".
                if (typeFilter.length() > 5) {
                    typeFilter.append(" OR ");
                }
                typeFilter.append(" (a.TYPE & ").append(type.getBitValue()).append(" = ").append(type.getBitValue()).append(") ");
            }
            typeFilter.append(" ) ");
            StringBuilder themeActs = new StringBuilder();
            themeActs.append(" ( ");
            // Only these act IDs are listed for each size
            int[] actIds = new int[]{1026, 1030, 1014, 1020, 1007, 1010, 1071, 1075, 1048, 1050, 1040, 1042, 2022,
                    2026, 2013, 2020, 2003, 2007, 2059, 2062, 2041, 2049, 2032, 2039, 3026, 3028, 3017, 3021, 3003,
                    3004, 3064, 3068, 3049, 3051, 3032, 3037, 5003, 5008, 5011, 5018, 5021, 5029, 5032, 5037, 5044,
                    5049, 5052, 5055, 6005, 6008, 6016, 6020, 6023, 6026, 6031, 6035, 6041, 6044, 6052, 6053};
            for (int id : actIds) {
                themeActs.append(id).append(", ");
            }
            // The closing 0 lets every listed ID keep its trailing comma, giving "( 1026, 1030, …,
            // 6053,  0)".
            themeActs.append(" 0) ");
            // Runs one query per size and level; the LinkedHashMaps keep size order and
            // Level.values() order, and a level with no match maps to an empty list.
            for (GameObjects.DeckSize searchedSize : searchedSizes) {
                Map<GameObjects.Level, List<String>> map = new LinkedHashMap<GameObjects.Level, List<String>>();
                for (GameObjects.Level level : GameObjects.Level.values()) {
                    Cursor c = db.rawQuery(String.format(" SELECT a.CONTENT CONTENT, a.SIZE, a.ID FROM " +
                                    "acts_%s a WHERE a.LEVEL = %d and a.theme = %d AND %s  AND a.SIZE = %d  AND a.ID IN %s",
                            gameContext.getGameData().getLocale(), level.getIndex() + 1, theme.getBitValue(),
                            typeFilter.toString(), searchedSize.getBitValue(), themeActs.toString()), null);
                    List acts = new ArrayList<String>();
                    if (c.moveToFirst()) {
                        do {
                            acts.add(c.getString(0));
                        } while (c.moveToNext());
                    }
                    c.close();
                    map.put(level, acts);
                }
                wholeResult.put(searchedSize, map);
            }
        }
        return wholeResult;
    }

    /**
     * An ID of 0 marks a new act: it is inserted and the ID read back with last_insert_rowid in
     * the same transaction, so it is this row's ID. Any other ID updates that my_acts row. The
     * same item object is returned.
     */
    public ThemeActItem saveActItem(ThemeActItem item) {
        SQLiteDatabase db = getWritableDatabase();
        int originalId = item.getId();
        db.beginTransaction();
        try {
            String tableName = "my_acts";
            if (originalId == 0) {
                // LEVEL is stored 1-based and TYPE as the act type's bit value, matching the
                // filters in the load methods.
                db.execSQL((String.format("INSERT INTO %s(LEVEL, TYPE, CONTENT) VALUES (?, ?, ?)",
                        tableName)), new Object[]{item.getLevel().getIndex() + 1, item.getActType().getBitValue(), item.getContent()});
            } else {
                db.execSQL((String.format("UPDATE %s set LEVEL = ?, TYPE = ?, CONTENT = ? WHERE id=?",
                        tableName)), new Object[]{item.getLevel().getIndex() + 1, item.getActType().getBitValue(), item.getContent(), item.getId()});
            }
            if (originalId == 0) {
                Cursor c = db.rawQuery("select last_insert_rowid()", null);
                if (c.moveToFirst()) {
                    do {
                        item.setId(c.getInt(0));
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return item;
    }

    /**
     * Creates and fills the current locale's acts table when missing, without going through the
     * version-driven upgrade path; the import nests in this transaction.
     */
    public void ensureActsTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            List<String> tables = listTables(db);
            String tableName = "acts_" + gameContext.getGameData().getLocale();
            if (!tables.contains(tableName)) {
                createActsTable(db, tableName);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only items marked changed are written. A selected item ORs its type bit into STATUS and an
     * unselected one clears it, so STATUS 15 with type bit 2 cleared becomes 13, hiding that act
     * from loadDeckCards for that type.
     */
    public void updateActStatus(List<ThemeActItem> actItems) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            SQLiteStatement ssCheck = db.compileStatement(String.format("UPDATE acts_%s set STATUS = (STATUS | ?)  WHERE ID = ?",
                    gameContext.getGameData().getLocale()));
            SQLiteStatement ssUncheck = db.compileStatement(String.format("UPDATE acts_%s set STATUS = (STATUS & (~ ?))  WHERE ID = ?",
                    gameContext.getGameData().getLocale()));
            for (ThemeActItem item : actItems) {
                if (item.isChanged()) {
                    SQLiteStatement ss = item.isSelected() ? ssCheck : ssUncheck;
                    ss.bindLong(1, item.getActType().getBitValue());
                    ss.bindLong(2, item.getId());
                    ss.execute();
                    ss.clearBindings();
                }
            }
            ssCheck.close();
            ssUncheck.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Copies the content of each selected item into my_acts under the given level and type;
     * nothing checks for existing equal rows, so repeated calls add duplicates.
     */
    public void insertSelectedActs(List<ThemeActItem> items, GameObjects.ActType type, GameObjects.Level level) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ThemeActItem item : items) {
                if (item.isSelected()) {
                    db.execSQL("INSERT INTO my_acts(LEVEL, TYPE, CONTENT) VALUES (?, ?, ?)",
                            new Object[]{level.getIndex() + 1, type.getBitValue(), item.getContent()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Increments the play count for this card, player and theme selection, inserting a row with
     * USED 1 the first time. The count and the write share one transaction.
     */
    public void recordCardUsage(Card card, GameContext gameContext) {
        SQLiteDatabase db = getWritableDatabase();
        int playerNum = gameContext.getCurrentPlayerId();
        // Computed like loadDeckCards' selectionFilter so its join finds these rows.
        int selectionHash = 0;
        for (GameObjects.DeckTheme theme : gameContext.getSelectedThemes().keySet()) {
            selectionHash |= theme.getBitValue();
        }

        if (countStatement == null) {
            countStatement = db.compileStatement(String.format("SELECT count(1) FROM %s WHERE type=? and player=? and selections=? and act_id=?",
                    "content_usage"));
        }
        db.beginTransaction();
        try {
            countStatement.bindLong(1, card.getType());
            countStatement.bindLong(2, playerNum);
            countStatement.bindLong(3, selectionHash);
            countStatement.bindLong(4, card.getId());
            // Runs the bound count query and returns its single value; bindings are cleared
            // afterwards because the statement is kept in a field.
            int count = (int) DatabaseUtils.longForQuery(countStatement, null);
            countStatement.clearBindings();
            if (count == 0) {
                db.execSQL(String.format("INSERT INTO %s(ACT_ID, SELECTIONS, PLAYER, TYPE, USED) VALUES (?, ?, ?, ?, 1)",
                        "content_usage"), new Object[]{card.getId(), selectionHash, playerNum, card.getType()});
            } else {
                db.execSQL(String.format("UPDATE %s set USED = USED + 1 WHERE act_id=? and selections=? and player=? and type=?",
                        "content_usage"), new Object[]{card.getId(), selectionHash, playerNum, card.getType()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the selected items from my_acts by ID only; built-in acts and any content_usage rows
     * for the deleted IDs are not touched.
     */
    public void deleteActItems(List<ThemeActItem> currentActs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            SQLiteStatement deleteAct = db.compileStatement("DELETE FROM my_acts WHERE ID = ?");
            for (ThemeActItem item : currentActs) {
                if (item.isSelected()) {
                    deleteAct.bindLong(1, item.getId());
                    deleteAct.execute();
                    deleteAct.clearBindings();
                }
            }
            deleteAct.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
