/*
 * Reads and writes versioned password entries in an H2 store over JDBC, plus the single
 * security-key row in the codsecuritate table. Most methods call initialize to open a fresh
 * connection, run one or a few statements, close their statement and then call closeResources to
 * close the connection, so each call stands alone. The connection and statement fields are shared
 * by all methods of an instance, so calls on one instance must not overlap. Entries are keyed by
 * site and uname with a vers number, and the listing methods return rows as nested ArrayLists of
 * strings. The linked-table methods from createH2LinkedTable onward, except dropLinkedTableSafe,
 * neither open nor close a connection: the caller opens one first, creates passwordLink before
 * querying it, and closes resources afterwards.
 */
package ro.alvoto.pemdesk;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public final class PasswordDatabase {

    /**
     * The file name suffix of an H2 2.x store, which H2PasswordStore checks for an existing store.
     */
    static String dbFileSuffix = ".mv.db";
    /**
     * Appended as is after the file name in the H2 connection URL. H2 2.x keeps the lower-case
     * column names of a linked SQLite table, so identifiers are matched without regard to case.
     * The LEGACY mode moves the id counter past the ids that the import copies in.
     */
    static String dbOptions = ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;MODE=LEGACY";

    /**
     * Set by initialize and closed by closeResources; each call replaces it, so the reference is
     * only usable between those two calls within one method.
     */
    Connection connection = null;
    /**
     * Holds the last statement a method ran so that closeResources can close it too; closing a
     * JDBC statement that is already closed has no effect, so the double closes here are harmless.
     */
    Statement statement = null;

    /**
     * The security key written into every new store's codsecuritate row, random for each run.
     */
    static byte[] securityKeyBytes = CryptoHelper.randomBytes(32);

    /**
     * Built once when the class loads, so every use within one run embeds the same key as an SQL
     * binary literal written in hexadecimal.
     */
    protected static final String insertSecurityKeySql = " insert into codsecuritate ( idp )  values ( x'" + CryptoHelper.toHex(securityKeyBytes) + "' )";

    /**
     * Opens the H2 working store that H2PasswordStore opens, creating it when it is missing.
     */
    protected final void initialize() throws SQLException {
        // A new store object is made on every call, and its connection replaces the field, so any
        // connection still open from an earlier call on this instance is no longer reachable.
        H2PasswordStore store = new H2PasswordStore();
        store.initDatabase();
        connection = store.connection;
    }

    /**
     * The id column is left out of the list, so the table must fill it in itself.
     */
    protected final void insertEntry(String site, String uname, String grouppwd, int length, String symbol, String digit, String upper, String lower, String date, int idper, int versiune, String importanta, int perioada, String alfabetCustom, String simboluriExcluse, String privKey, String pubKey, String pubKeyPiece, String footprint, String nickname, String cryptMark, String image) throws SQLException {
        // Each insert opens and closes its own connection, so a batch of inserts opens one
        // connection per entry.
        initialize();
        // The id column is not given, and the 22 placeholders bind in the listed column order, so
        // parameter 5 is symbol and parameter 8 is lower.
        String myQuery = " insert into password ( site, uname, grouppwd, length, symbol, digit, upper, lower, date, idper, vers, importance, period, alfabetcust, symbolforbidden, privkey, pubkey, pubkeypart, footprint, nickname, cryptmark, image )  values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ";
        PreparedStatement insert = connection.prepareStatement(myQuery);
        insert.setString(1, site);
        insert.setString(2, uname);
        insert.setString(3, grouppwd);
        insert.setInt(4, length);
        insert.setString(5, symbol);
        insert.setString(6, digit);
        insert.setString(7, upper);
        insert.setString(8, lower);
        insert.setString(9, date);
        insert.setInt(10, idper);
        insert.setInt(11, versiune);
        insert.setString(12, importanta);
        insert.setInt(13, perioada);
        insert.setString(14, alfabetCustom);
        insert.setString(15, simboluriExcluse);
        insert.setString(16, privKey);
        insert.setString(17, pubKey);
        insert.setString(18, pubKeyPiece);
        insert.setString(19, footprint);
        insert.setString(20, nickname);
        insert.setString(21, cryptMark);
        insert.setString(22, image);
        // Kept in the field so that closeResources closes the same statement again, which has no
        // effect after the close below.
        statement = insert;
        insert.executeUpdate();
        statement.close();
        closeResources();
    }

    /**
     * Removes every version of the site and uname pair, since vers is not part of the condition;
     * no matching rows is not an error.
     */
    protected final void deleteEntry(String site, String uname) throws SQLException {
        initialize();
        String query = " delete from password where site = ? and uname = ? ";
        PreparedStatement delete = connection.prepareStatement(query);
        delete.setString(1, site);
        delete.setString(2, uname);
        statement = delete;
        delete.executeUpdate();
        statement.close();
        closeResources();
    }

    /**
     * Keeps the five newest versions of an entry and deletes the older ones.
     */
    protected final void deleteOldVersions(String site, String uname) throws SQLException {
        int keptVersions = 5;
        initialize();
        // Sorting by vers ascending puts the oldest versions at the start of the id list, which
        // the deletion loop relies on.
        String selectVersions = " select * from password where site = ? and uname = ? order by vers ASC ";
        PreparedStatement select = connection.prepareStatement(selectVersions);
        select.setString(1, site);
        select.setString(2, uname);
        statement = select;
        ResultSet rs1 = select.executeQuery();
        ArrayList idList = new ArrayList();
        while (rs1.next()) {
            // Column 1 is read as the id, the same position migrateEntries reads the id from.
            idList.add(rs1.getInt(1));
        }
        statement.close();
        rs1.close();
        // The number of oldest versions to delete; with eight versions the result is 3, and with
        // five or fewer it is zero or less and the loop below does not run.
        int batch = idList.size() - keptVersions;
        // Walks the indexes from batch minus one down to zero, so with eight versions it deletes
        // the ids at indexes 2, 1 and 0, the three lowest vers values.
        for (int i = batch - 1; i >= 0; i--) {
            String query = " delete from password where id = ? ";
            PreparedStatement delete = connection.prepareStatement(query);
            delete.setObject(1, idList.get(i));
            statement = delete;
            delete.executeUpdate();
        }
        // Closes the last delete statement; when nothing was deleted this is the select statement,
        // already closed above.
        statement.close();
        closeResources();
    }

    /**
     * Copies all password entries and the stored security code into a newly created database.
     */
    protected final void migrateEntries() throws SQLException {
        // The source store is opened first, and its statement stays open until the end because it
        // is reused below for the security code query.
        initialize();
        String selectAll = " select * from password";
        statement = connection.createStatement();
        ResultSet rs = statement.executeQuery(selectAll);
        DbCreator dbCreator = new DbCreator();
        // The target store is created here, and every insert below goes through its connection,
        // not the source one.
        dbCreator.createDatabase();


        // The columns are read by position 1..23, so the table's column order must match this list.
        // Columns 6..9 are lower, upper, digit, symbol; the insert below lists them the other way
        // round, as insertEntry does.
        while (rs.next()) {
            // The source id is copied as parameter 1, so the rows keep their ids in the target.
            long id = rs.getLong(1);
            String site = rs.getString(2);
            String uname = rs.getString(3);
            String grouppwd = rs.getString(4);
            int length = rs.getInt(5);
            String symbol = rs.getString(9);
            String digit = rs.getString(8);
            String upper = rs.getString(7);
            String lower = rs.getString(6);
            String date = rs.getString(10);
            int idper = rs.getInt(11);
            int versiune = rs.getInt(12);
            String importanta = rs.getString(13);
            int perioada = rs.getInt(14);

            String alfabetCustom = rs.getString(15);
            String simboluriExcluse = rs.getString(16);

            String privKey = rs.getString(17);
            String pubKey = rs.getString(18);
            String pubKeyPiece = rs.getString(19);
            String footprint = rs.getString(20);
            String nickname = rs.getString(21);
            String cryptMark = rs.getString(22);
            String image = rs.getString(23);

            // Copy the entry into the new database
            String myQuery = " insert into password ( id, site, uname, grouppwd, length, symbol, digit, upper, lower, date, idper, vers, importance, period, alfabetcust, symbolforbidden, privkey, pubkey, pubkeypart, footprint, nickname, cryptmark, image )  values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ); ";
            PreparedStatement insert = dbCreator.connection.prepareStatement(myQuery);
            insert.setLong(1, id);
            insert.setString(2, site);
            insert.setString(3, uname);
            insert.setString(4, grouppwd);
            insert.setInt(5, length);
            insert.setString(6, symbol);
            insert.setString(7, digit);
            insert.setString(8, upper);
            insert.setString(9, lower);
            insert.setString(10, date);
            insert.setInt(11, idper);
            insert.setInt(12, versiune);
            insert.setString(13, importanta);
            insert.setInt(14, perioada);
            insert.setString(15, alfabetCustom);
            insert.setString(16, simboluriExcluse);
            insert.setString(17, privKey);
            insert.setString(18, pubKey);
            insert.setString(19, pubKeyPiece);
            insert.setString(20, footprint);
            insert.setString(21, nickname);
            insert.setString(22, cryptMark);
            insert.setString(23, image);
            dbCreator.statement = insert;
            insert.executeUpdate();
            dbCreator.statement.close();
        }
        rs.close();

        // Copy the stored security code
        String myQuery = " select idd, idp from codsecuritate where idd ='1'";
        // Reusing the source statement is possible because the entry result set was closed just
        // before.
        ResultSet secureResults = statement.executeQuery(myQuery);
        secureResults.next();
        byte[] pkey = secureResults.getBytes("idp");
        secureResults.close();

        // The update has no condition, so every codsecuritate row of the new store receives the
        // copied key.
        PreparedStatement preparedStatement = dbCreator.connection.prepareStatement(" update codsecuritate set idp = ? ; ");
        preparedStatement.setBytes(1, pkey);
        preparedStatement.executeUpdate();
        preparedStatement.close();

        // The target statement was already closed inside the loop, so this only matters when the
        // loop closed nothing; closing it again has no effect.
        if (dbCreator.statement != null) {
            dbCreator.statement.close();
        }
        if (dbCreator.connection != null) {
            dbCreator.connection.close();
        }

        statement.close();
        closeResources();
    }

    /**
     * Lists the distinct sites of a password group.
     *
     * @param pwdGroup : the group password identifier
     */
    protected final ArrayList findSitesByGroupPwd(String pwdGroup) throws SQLException {
        initialize();
        // The case-insensitive cast is also selected because, with distinct, the sort expression
        // must appear in the select list; only the first two columns go into each returned pair of
        // site and grouppwd.
        String myQuery = " select distinct site, grouppwd, (cast(site as varchar_ignorecase)) " + " from password where grouppwd = ? order by " + " (cast(site as varchar_ignorecase)) " + " ASC ";
        PreparedStatement select = connection.prepareStatement(myQuery);
        select.setString(1, pwdGroup);
        statement = select;
        ResultSet rs1 = select.executeQuery();
        ArrayList all1 = new ArrayList();
        int k;
        while (rs1.next()) {
            ArrayList aux = new ArrayList();
            // Copies only site and grouppwd; the third column exists only for sorting.
            for (k = 1; k <= 2; k++) {
                aux.add(rs1.getString(k));
            }
            all1.add(aux);
        }
        statement.close();
        rs1.close();
        closeResources();

        return all1;
    }

    /**
     * Lists all distinct sites, sorted case-insensitively.
     */
    protected final ArrayList listSites() throws SQLException {
        initialize();
        // Each returned row is a one-element list holding the site.
        String myQuery = " select distinct site, (cast(site as varchar_ignorecase)) " + " from password order by " + " (cast(site as varchar_ignorecase)) " + " ASC ";
        statement = connection.createStatement();
        ResultSet rs1 = statement.executeQuery(myQuery);
        ArrayList all1 = new ArrayList();
        int k;
        while (rs1.next()) {
            ArrayList aux = new ArrayList();
            for (k = 1; k <= 1; k++) {
                aux.add(rs1.getString(k));
            }
            all1.add(aux);
        }
        statement.close();
        rs1.close();
        closeResources();

        return all1;
    }

    /**
     * Lists the distinct user names stored for a site.
     *
     * @param site : the site name
     */
    protected final ArrayList listUnamesBySite(String site) throws SQLException {
        initialize();
        // Rows come back as pairs of site and uname, sorted by uname without regard to case.
        String myQuery = " select distinct site, uname, (cast(uname as varchar_ignorecase)) " + " from password where site = ? order by " + " (cast(uname as varchar_ignorecase)) " + " ASC ";
        PreparedStatement select = connection.prepareStatement(myQuery);
        select.setString(1, site);
        statement = select;
        ResultSet rs1 = select.executeQuery();
        ArrayList all1 = new ArrayList();
        int k;
        while (rs1.next()) {
            ArrayList aux = new ArrayList();
            for (k = 1; k <= 2; k++) {
                aux.add(rs1.getString(k));
            }
            all1.add(aux);
        }
        statement.close();
        rs1.close();
        closeResources();

        return all1;
    }

    /**
     * Lists the distinct user names stored for a site within a password group.
     *
     * @param site : the site name
     * @param group : the group password identifier
     */
    protected final ArrayList listUnamesBySiteAndGroupPwd(String site, String group) throws SQLException {
        initialize();
        // Same as listUnamesBySite but limited to one group, so a uname stored for the site under
        // another group is left out.
        String myQuery = " select distinct site, uname, (cast(uname as varchar_ignorecase)) " + " from password where site = ? and grouppwd = ? order by " + " (cast(uname as varchar_ignorecase)) " + " ASC ";
        PreparedStatement select = connection.prepareStatement(myQuery);
        select.setString(1, site);
        select.setString(2, group);
        statement = select;
        ResultSet rs1 = select.executeQuery();
        ArrayList all1 = new ArrayList();
        int k;
        while (rs1.next()) {
            ArrayList aux = new ArrayList();
            for (k = 1; k <= 2; k++) {
                aux.add(rs1.getString(k));
            }
            all1.add(aux);
        }
        statement.close();
        rs1.close();
        closeResources();

        return all1;
    }

    /**
     * Lists the latest version of every entry that has a nickname.
     */
    protected final ArrayList listNicknamed() throws SQLException {
        initialize();
        // One row per site, uname and nickname with the highest vers in that group; the condition
        // nickname != '' drops both empty and NULL nicknames, so clearNicknameById removes an
        // entry from this list.
        String myQuery = " select site, uname, nickname, " + " max(vers) " + " from password where nickname!='' group by site, uname, nickname order by " + " (cast(nickname as varchar_ignorecase)) " + " ASC ";
        statement = connection.createStatement();
        ResultSet rs1 = statement.executeQuery(myQuery);
        ArrayList all1 = new ArrayList();
        int k;
        while (rs1.next()) {
            // A second query fetches the columns of the row holding that highest version; a new
            // statement is prepared for every outer row.
            PreparedStatement aux2 = connection.prepareStatement(" select footprint, nickname, image, site, uname from password where site = ? and uname = ? and vers = ? ");
            aux2.setString(1, rs1.getString(1));
            aux2.setString(2, rs1.getString(2));
            // Column 4 is max(vers), so the lookup targets the newest version of the group, for
            // example vers 3 when versions 1 to 3 share the nickname.
            aux2.setString(3, rs1.getString(4));
            ResultSet rs2 = aux2.executeQuery();
            // The row is expected to exist because its version came from the same table a moment
            // before; if several rows share site, uname and vers, only the first one returned is
            // used.
            rs2.next();
            ArrayList aux = new ArrayList();

            // Each result row is footprint, nickname, image, site, uname, in that order.
            for (k = 1; k <= 5; k++) {
                aux.add(rs2.getString(k));
            }
            aux2.close();
            rs2.close();
            all1.add(aux);
        }
        statement.close();
        rs1.close();
        closeResources();
        return all1;
    }

    /**
     * Lists the latest version of every entry.
     */
    protected final ArrayList listLatestEntries() throws SQLException {
        initialize();
        // One row per site and uname with its highest vers; unlike listNicknamed, entries without
        // a nickname are included.
        String myQuery = " select site, uname, " + " max(vers) " + " from password group by site, uname order by " + " (cast(site as varchar_ignorecase)) " + " ASC ";
        statement = connection.createStatement();
        ResultSet rs1 = statement.executeQuery(myQuery);
        ArrayList all1 = new ArrayList();
        int k;
        while (rs1.next()) {
            PreparedStatement aux2 = connection.prepareStatement(" select footprint, image, site, uname from password where site = ? and uname = ? and vers = ? ");
            aux2.setString(1, rs1.getString(1));
            aux2.setString(2, rs1.getString(2));
            aux2.setString(3, rs1.getString(3));
            ResultSet rs2 = aux2.executeQuery();
            rs2.next();
            ArrayList aux = new ArrayList();

            // Each result row is footprint, image, site, uname, in that order.
            for (k = 1; k <= 4; k++) {
                aux.add(rs2.getString(k));
            }
            aux2.close();
            rs2.close();
            all1.add(aux);
        }
        statement.close();
        rs1.close();
        closeResources();
        return all1;
    }

    /**
     * Finds the site, user name and version of the entry with the given footprint.
     *
     * @param myFootprint : the footprint to look for
     */
    protected final String[] findByFootprint(String myFootprint) throws SQLException {
        initialize();
        String myQuery = " select site, uname, vers from password where footprint = ? ";
        PreparedStatement select = connection.prepareStatement(myQuery);
        select.setString(1, myFootprint);
        statement = select;
        ResultSet rs1 = select.executeQuery();
        // The three slots are site, uname and vers; with no match all three stay null.
        String[] match = new String[3];
        int k;
        // With several matching rows each one overwrites the array, so the last row the database
        // returns wins.
        while (rs1.next()) {
            for (k = 1; k <= 3; k++) {
                match[k - 1] = rs1.getString(k);
            }
        }
        statement.close();
        rs1.close();
        closeResources();

        return match;
    }

    /**
     * Lists all stored versions of an entry, oldest first.
     *
     * @param site : the site name
     * @param uname : the user name
     */
    protected final ArrayList listVersions(String site, String uname) throws SQLException {
        initialize();
        String myQuery = " select * from password where site = ? and uname = ? order by vers ASC ";
        PreparedStatement select = connection.prepareStatement(myQuery);
        select.setString(1, site);
        select.setString(2, uname);
        statement = select;
        ResultSet rs1 = select.executeQuery();
        ArrayList all1 = new ArrayList();
        int k;
        while (rs1.next()) {
            ArrayList aux = new ArrayList();
            // All 23 columns are read as strings in table order, so column 1 is the id and column
            // 12 is vers, matching the positions migrateEntries uses.
            for (k = 1; k <= 23; k++) {
                aux.add(rs1.getString(k));
            }
            all1.add(aux);
        }
        statement.close();
        rs1.close();
        closeResources();
        return all1;

    }

    /**
     * Closes the statement before the connection and always returns true; if closing the statement
     * throws, the connection is not closed. The fields are not cleared, so a later call re-closes
     * them, which JDBC treats as no effect.
     */
    protected final boolean closeResources() throws SQLException {
        if (statement != null) {
            statement.close();
        }
        if (connection != null) {
            connection.close();
        }
        return true;
    }

    /**
     * Returns the same rows as listVersions, oldest version first; the statement field is not set
     * here, so closeResources closes whatever statement an earlier call left, which is already
     * closed.
     */
    protected final ArrayList findPasswords(String site, String uname) throws SQLException {
        initialize();
        
        String sql = " select * from password where site = ? and uname = ? order by vers ASC "; 
        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, site);
        preparedStatement.setString(2, uname);
        ResultSet rs = preparedStatement.executeQuery();

        ArrayList records = new ArrayList();
        while (rs.next()) {
            ArrayList record = new ArrayList();
            for(int field = 1; field <= 23; field++){
                record.add(rs.getString(field));
            }
            records.add(record);
        }
        preparedStatement.close();
        rs.close();
        
        closeResources();
        
        return records;
    }
    
    /**
     * Each returned row is a one-element list holding a grouppwd; the inner loop runs once per
     * row.
     */
    public final ArrayList listGroupPwds() throws SQLException {
        initialize();
        
        String sql = " select distinct grouppwd, (cast(grouppwd as varchar_ignorecase))  from password order by  (cast(grouppwd as varchar_ignorecase))  ASC ";
        statement = connection.createStatement();
        ResultSet rs = statement.executeQuery( sql );

        ArrayList records = new ArrayList();
        while (rs.next()) {
            ArrayList record = new ArrayList();
            for(int field = 1; field <= 1; field++){
                record.add(rs.getString(1));
            }
            records.add(record);
        }
        statement.close();
        rs.close();
        
        closeResources();
        return records;
    }
    
      /**
       * Unlike listGroupPwds this returns plain strings rather than one-element lists.
       */
      protected final ArrayList findGroupPwdsByPrefix(String strFilter) throws SQLException {
        initialize();
        
        String sql = " select distinct grouppwd, (cast(grouppwd as varchar_ignorecase))  from password where  (cast(grouppwd as varchar_ignorecase))  like ? order by  (cast(grouppwd as varchar_ignorecase))  ASC ";
        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        // The filter becomes a LIKE prefix, so "ab" gives "ab%" and, through the ignorecase cast,
        // also matches "Abc"; % or _ inside the filter act as wildcards, and a null filter becomes
        // the text "null%".
        preparedStatement.setString(1, strFilter + "%");
        ResultSet rs = preparedStatement.executeQuery();

        ArrayList records = new ArrayList();
        while (rs.next()) {
            // An empty filter matches every row through "%", but this check then adds none, so the
            // result is an empty list.
            if(strFilter.length() > 0)        
                records.add(rs.getString(1));

        }
        preparedStatement.close();
        rs.close();
        
        closeResources();
        return records;
    }

    /**
     * Works the same way as findGroupPwdsByPrefix but over the site column, returning plain site
     * strings.
     */
    protected final ArrayList findSitesByPrefix(String strFilter) throws SQLException {
        initialize();
        
        String sql = " select distinct site, (cast(site as varchar_ignorecase))  from password where  (cast(site as varchar_ignorecase))  like ? order by  (cast(site as varchar_ignorecase))  ASC ";
        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, strFilter + "%");
        ResultSet rs = preparedStatement.executeQuery();

        ArrayList records = new ArrayList();
        while (rs.next()) {
            if(strFilter.length() > 0)        
                records.add(rs.getString(1));

        }
        preparedStatement.close();
        rs.close();
        
        closeResources();
        return records;
    }
    
    /**
     * Works the same way as findGroupPwdsByPrefix but over the uname column.
     */
    protected final ArrayList findUnamesByPrefix(String strFilter) throws SQLException {
        initialize();
        
        String sql = " select distinct uname, (cast(uname as varchar_ignorecase))  from password where  (cast(uname as varchar_ignorecase))  like ? order by  (cast(uname as varchar_ignorecase))  ASC ";
        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, strFilter + "%");
        ResultSet rs = preparedStatement.executeQuery();

        ArrayList records = new ArrayList();
        while (rs.next()) {
            if(strFilter.length() > 0)        
                records.add(rs.getString(1));
        }
        preparedStatement.close();
        rs.close();
        
        closeResources();
        
        return records;
    }
    
    /**
     * Returns the image column of the row with the given id, written into the SQL as a quoted
     * literal.
     */
    protected final String loadImage(long id) throws SQLException {
        initialize();
        
        String sql = " select image from password where id ='" + id + "' ";
        statement = connection.createStatement();
        
        ResultSet rs = statement.executeQuery( sql );

        // The result of next is not checked, so an id with no row makes getString throw an
        // SQLException before any resource is closed.
        rs.next();
        String img = rs.getString("image");
        
        statement.close();
        rs.close();
        closeResources();
        return img;
    }
        
    /**
     * Reads the key bytes of the codsecuritate row whose idd is '1', the same row migrateEntries
     * copies; with no such row getBytes throws an SQLException.
     */
    protected final byte[] loadSecurityKey() throws SQLException {
        initialize();
        
        String sql = " select distinct idd, idp from codsecuritate where idd ='1' ";
        statement = connection.createStatement();
        
        ResultSet rs = statement.executeQuery( sql );

        rs.next();
        byte[] idp = rs.getBytes("idp");
        
        statement.close();
        rs.close();
        closeResources();
        return idp;
    }
    
    /**
     * The parameters bind in the order of the placeholders, rsafootprint to footprint. The id is
     * bound last, as parameter 23.
     */
    protected final void updatePassword(long id, String site, String uname, String grouppwd, int length, String symbol, String digit, String upper, String lower, String date, int idper, int vers, String importance, int period, String alfabetcust, String symbolforbidden, String privkey, String pubkey, String pubkeypart, String rsafootprint, String nickname, String cryptmark, String image) throws SQLException {
        // Overwrites every data column of the row with the given id in place, including vers, so
        // no new version row is created.
        initialize();
        
        String sql = " update password set site = ? , uname = ? , grouppwd = ? , length = ? , symbol = ? , digit = ? , upper = ? , lower = ? , date = ? , idper = ? , vers = ? , importance = ? , period = ? , alfabetcust = ? , symbolforbidden = ? , privkey = ? , pubkey = ? , pubkeypart = ? , footprint = ? , nickname = ? , cryptmark = ? , image = ?  where id = ? ";

        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, site);
        preparedStatement.setString(2, uname);
        preparedStatement.setString(3, grouppwd);
        preparedStatement.setInt(4, length);
        preparedStatement.setString(5, symbol);
        preparedStatement.setString(6, digit);
        preparedStatement.setString(7, upper);
        preparedStatement.setString(8, lower);
        preparedStatement.setString(9, date);
        preparedStatement.setInt(10, idper);
        preparedStatement.setInt(11, vers);
        preparedStatement.setString(12, importance);
        preparedStatement.setInt(13, period);
        preparedStatement.setString(14, alfabetcust);
        preparedStatement.setString(15, symbolforbidden);
        preparedStatement.setString(16, privkey);
        preparedStatement.setString(17, pubkey);
        preparedStatement.setString(18, pubkeypart);
        preparedStatement.setString(19, rsafootprint);
        preparedStatement.setString(20, nickname);
        preparedStatement.setString(21, cryptmark);
        preparedStatement.setString(22, image);
        preparedStatement.setLong(23, id);
        preparedStatement.executeUpdate();
        
        preparedStatement.close();
        closeResources();
    }

    /**
     * Changes cryptmark on every row with that footprint, which may span several versions of an
     * entry.
     */
    protected final void updateCryptmarkByFootprint(String rsafootprint, String cryptmark) throws SQLException {
        initialize();
        
        String sql = " update password set cryptmark = ?  where footprint = ? ";

        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, cryptmark);
        preparedStatement.setString(2, rsafootprint);
        preparedStatement.executeUpdate();
        
        preparedStatement.close();
        closeResources();
    }
    
    /**
     * Replaces the three key columns of the single row with the given id.
     */
    protected final void updateKeysById(long id, String privkey, String pubkey, String pubkeypart) throws SQLException {
        initialize();
        
        String sql = " update password set privkey = ? , pubkey = ? , pubkeypart = ?  where id = ? ";

        PreparedStatement preparedStatement = connection.prepareStatement(sql);

        preparedStatement.setString(1, privkey);
        preparedStatement.setString(2, pubkey);
        preparedStatement.setString(3, pubkeypart);
        preparedStatement.setLong(4, id);

        preparedStatement.executeUpdate();
        
        preparedStatement.close();
        closeResources();
    }

    /**
     * Sets image and the three key columns to empty strings rather than NULL, for the row whose id
     * is written as a quoted literal.
     */
    protected final void clearSecretsById(long id) throws SQLException {
        initialize();

        String sql = " update password set image ='' , privkey ='' , pubkey ='' , pubkeypart =''  where id = '" + id + "' ";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
        closeResources();
    }
    
    /**
     * An empty nickname makes the row fail the nickname != '' filter of listNicknamed.
     */
    protected final void clearNicknameById(long id) throws SQLException {
        initialize();

        String sql = " update password set nickname ='' where id = '" + id + "' ";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
        closeResources();
    }
   
    /**
     * Empties privkey and pubkey on every row with that footprint and leaves pubkeypart as it was,
     * unlike clearSecretsById.
     */
    protected final void clearKeysByFootprint(String rsafootprint) throws SQLException {
        initialize();
        
        String sql = " update password set privkey ='' , pubkey =''  where footprint = ? ";

        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, rsafootprint);
        preparedStatement.executeUpdate();
        
        preparedStatement.close();
        closeResources();
    }
    
    /**
     * A failed update is printed and thrown on to the caller.
     */
    protected final void updateKeysByFootprint(String rsafootprint, String privkey, String pubkey) throws SQLException {
        // If the exception comes after initialize, closeResources is skipped because it is inside
        // the try block.
        try {
            initialize();

            String sql = " update password set privkey = ? , pubkey = ? where footprint = ? ";
            PreparedStatement preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, privkey);
            preparedStatement.setString(2, pubkey);
            preparedStatement.setString(3, rsafootprint);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            
            closeResources();
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw ex;
        }    
    }
    
    /**
     * The parameter hides the static field of the same name, so the given bytes are stored, not
     * the key generated at class load; every codsecuritate row is updated.
     */
    protected final void updateSecurityKey(byte[] securityKeyBytes) throws SQLException {
        initialize();
        
        String sql = " update codsecuritate set idp = ? ";

        PreparedStatement preparedStatement = connection.prepareStatement(sql);

        preparedStatement.setBytes(1, securityKeyBytes);
        preparedStatement.executeUpdate();
        
        preparedStatement.close();
        closeResources();
    }

    /**
     * Needs connection to be open already, and leaves it open. The link points at another H2 store
     * in the data directory with the same dbOptions, and its remote table password appears locally
     * as passwordLink.
     */
    protected final void createH2LinkedTable() throws SQLException {
        String connStr = "jdbc:h2:" + Main.dataDirectory + File.separator + "bdpassv2h" + "Scr" + dbOptions;
        // Single quotes in the URL and password are doubled so they stay inside the SQL string
        // literals; for example a directory named it's is written as it''s.
        String sql = "create linked table passwordLink('org.h2.Driver',  '" + connStr.replace("'", "''") + "',  'user', '" + String.valueOf(Main.dbPassword).replace("'", "''") + "', 'password' )";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
    }

    /**
     * Links the password table of an SQLite file in the data directory under the same local name
     * passwordLink, with empty user and password; as with the H2 variant, the caller owns the
     * connection.
     */
    protected final void createSqliteLinkedTable() throws SQLException {
        String connStr = "jdbc:sqlite:" + Main.dataDirectory + File.separator + "bdpassv2Scr.db";
        String sql = "create linked table passwordLink('org.sqlite.JDBC',  '" + connStr.replace("'", "''") + "',  '', '', 'password' )";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
    }

    /**
     * Uses the connection already open, so it fits between a create call and closeResources; if
     * exists makes it a no-op when no link is present.
     */
    protected final void dropLinkedTable() throws SQLException {
        String sql = "drop table if exists passwordLink";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
    }

    /**
     * Opens and closes its own connection, so it can remove a link that an earlier session left in
     * the store, since a linked table not declared temporary stays in the database.
     */
    protected final void dropLinkedTableSafe() throws SQLException {
        initialize();
        String sql = "drop table if exists passwordLink";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
        closeResources();
    }

    /**
     * Union removes duplicate site and uname pairs across the linked and local tables; the sort is
     * on the raw site text, so its case is taken into account.
     */
    protected final ArrayList listAllSiteUsers() throws SQLException {
        String sql = " select site , uname from passwordLink union  select site , uname from password order by site ASC ";
        statement = connection.createStatement();
        ResultSet rs = statement.executeQuery( sql );

        ArrayList records = new ArrayList();
        while (rs.next()) {
            ArrayList record = new ArrayList();
            for(int field = 1; field <= 2; field++){
                record.add(rs.getString(field));
            }
            records.add(record);
        }
        rs.close();
        statement.close();
        return records;
    }

    /**
     * Returns a two-element list: first the site and uname pairs of the linked table, then the
     * same pairs with their highest vers as a third element, kept at the same indexes.
     */
    protected final ArrayList collectSyncEntries() throws SQLException {
        ArrayList records = new ArrayList();
        ArrayList records3 = new ArrayList();
        
        String sql = " select site , uname ,  max(vers)  from passwordLink group by site, uname order by  (cast(site as varchar_ignorecase))  ASC ";
        statement = connection.createStatement();
        ResultSet rs = statement.executeQuery( sql );

        while (rs.next()) {
            ArrayList record = new ArrayList();
            ArrayList record3 = new ArrayList();
            
            for(int field = 1; field <= 2; field++){
                record.add(rs.getString(field));
                record3.add(rs.getString(field));
            }
            record3.add(rs.getString(3));
                        
            // When a pair equals the one just stored, it replaces it instead of being appended, so
            // consecutive equal pairs collapse to one entry holding the later max(vers).
            if(records.size() > 0){
                if(record.equals(records.get(records.size() - 1))){
                    records.set(records.size() - 1, record);
                    // The index comes from records, but both lists grow together, so it is also
                    // the last index of records3.
                    records3.set(records.size() - 1, record3);
                }else{
                    records.add(record);
                    records3.add(record3);
                }
            }else{
                records.add(record);
                records3.add(record3);
            }    
        }
        
        rs.close();
        statement.close();
        
        ArrayList result = new ArrayList();
        result.add(records);
        result.add(records3);
        return result;
    }

    /**
     * Builds the same two aligned lists as collectSyncEntries from the local password table; it
     * does not read passwordLink, yet it still needs an open connection from the caller.
     */
    protected final ArrayList collectLocalEntries() throws SQLException {
        String sql = " select site , uname ,  max(vers)  from password group by site, uname order by  (cast(site as varchar_ignorecase))  ASC ";
        statement = connection.createStatement();
        ResultSet rs = statement.executeQuery( sql );

        ArrayList records = new ArrayList();
        ArrayList records3 = new ArrayList();

        while (rs.next()) {
            ArrayList record = new ArrayList();
            ArrayList record3 = new ArrayList();
            
            for(int field = 1; field <= 2; field++){
                record.add(rs.getString(field));
                record3.add(rs.getString(field));
            }
            record3.add(rs.getString(3));
            
            if(records.size() > 0){
                if(record.equals(records.get(records.size() - 1))){
                    records.set(records.size() - 1, record);
                    records3.set(records.size() - 1, record3);
                }else{
                    records.add(record);
                    records3.add(record3);
                }
            }else{
                records.add(record);
                records3.add(record3);
            }    
        }
        
        rs.close();
        statement.close();

        ArrayList result = new ArrayList();
        result.add(records);
        result.add(records3);
        return result;
    }   
   
    protected static void placeholder(){}
}
