package ro.alvoto.pemdesk;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HexFormat;

/**
 * Database backend based on Sqlite database engine.
 *
 */
public final class SqlitePasswordStore {

    /**
     * Shared by every operation: each method opens it through openDatabase and closes it through
     * closeConnection.
     */
    Connection connection = null;
    Statement statement = null;
    /**
     * Unlike the H2 store, the key is stored as text that starts with 0x. Because idp has no
     * declared type, SQLite keeps that text as given.
     */
    protected static final String insertCodSecuritateSql = " insert into codsecuritate ( idp )  values ( "
            + "'0x" + CryptoHelper.toHex(PasswordDatabase.securityKeyBytes) + "' )";

    /**
     * Open and initialize the database. If the database doesn't exist, create it.
     *
     */
    private void openDatabase() throws SQLException {

        // Uses the original file only when DbBackupManager.mIsOriginal and DbBackupManager.ready
        // are both true, and the working file otherwise.
        File dbFile;
        File f = new File(Main.homeDir + File.separator + Main.dataDirName);
        if (!f.isDirectory()) {
            f.mkdirs();
        }

        String name;
        if (DbBackupManager.mIsOriginal && DbBackupManager.ready) {
            name = Main.originalDbFileName;
        } else {
            name = Main.restoredDbName;
        }
        dbFile = new File(f, name);
        dbFile.deleteOnExit();

        // Create path: builds the schema, writes the key row and sets user_version. It returns
        // with the connection still open for the caller.
        if (!dbFile.exists()) {
            // creating the database

            try {
                // SQLite creates the file when the first connection is made.
                Class.forName("org.sqlite.JDBC");
                connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                throw new SQLException(e);
            }

            // image is declared blob but always receives a string from the insert methods.
            String createPasswordTableSql = " create table password ( id integer primary key autoincrement not null, "
                    + "site text not null, "
                    + "uname text not null, "
                    + "grouppwd text not null, "
                    + "length integer not null, "
                    + "lower text not null, "
                    + "upper text not null, "
                    + "digit text not null, "
                    + "symbol text not null, "
                    + "date text not null, "
                    + "idper integer not null, "
                    + "vers integer not null, "
                    + "importance text not null, "
                    + "period integer not null, "
                    + "alfabetcust text not null, "
                    + "symbolforbidden text, "
                    + "privkey text, "
                    + "pubkey text, "
                    + "pubkeypart text, "
                    + "footprint text, "
                    + "nickname text, "
                    + "cryptmark text, "
                    + "image blob "
                    + " );"; // 23 fields

            statement = connection.createStatement();
            statement.execute(createPasswordTableSql);

            // idp has no declared type, so SQLite stores each value with whatever type it is
            // given.
            String createSecurityTableSql = " create table codsecuritate ( idd integer primary key autoincrement not null, idp );";
            statement.execute(createSecurityTableSql);


            // putting security key
            statement.executeUpdate(insertCodSecuritateSql);

            statement.close();

            // user_version is set to 2 only when the file is created. Existing files keep whatever
            // value they already had.
            String pragma = " PRAGMA user_version = 2;";
            // A fresh statement is needed because the previous one was closed. Storing it in the
            // field lets closeConnection close it too.
            statement = connection.createStatement();
            statement.execute(pragma);
            statement.close();

            return;
        }

        // Open path: the schema and the key row are not checked.
        try {

            // open database

            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());


        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e);
        }

    }

    protected final boolean closeConnection() throws SQLException {

        if (statement != null) {
            statement.close();
        }
        if (connection != null) {
            connection.close();
        }
        return true;
    }

    /**
     *
     * Insert a new password on the database
     *
     * @param  site   site
     * @param  uname  user name
     * @param  grouppwd  group password
     * @param  length   password length
     * @param  symbol symbol alphabet
     * @param  digit digit alphabet
     * @param  upper upper case alphabet
     * @param  lower lower case alphabet
     * @param  date date of pass generation
     * @param  idper Pal number
     * @param  vers Key version number
     * @param  importance Importance level
     * @param  period Validity period in days
     * @param  alfabetcust customized alphabet
     * @param  symbolforbidden String containing forbidden symbols
     * @param  privkey Private key
     * @param  pubkey Public key
     * @param  pubkeypart Public key particle
     * @param  footprint Public key footprint
     * @param  nickname Nick name generated on the base of public key
     * @param  cryptmark A string of Cryptmark characters
     * @param  image image
     */
    protected final void insertPassword(final String site, final String uname, final String grouppwd, final int length,
            final String symbol, final String digit, final String upper, final String lower,
            final String date, final int idper, final int vers, final String importance, final int period,
            final String alfabetcust, final String symbolforbidden, final String privkey, final String pubkey,
            final String pubkeypart, final String footprint, final String nickname, final String cryptmark, final String image)
            throws SQLException {

        openDatabase();

        // id is left out so SQLite assigns the next autoincrement value.
        String cmdSql = " insert into password ( site, uname, grouppwd, length, symbol, digit, upper, lower, date, "
                + "idper, vers, importance, period, alfabetcust, symbolforbidden, privkey, pubkey, pubkeypart, "
                + "footprint, nickname, cryptmark, image )"
                + "  values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ); ";

        // values are bound as text; a null value is stored as "null"
        PreparedStatement insertStatement = connection.prepareStatement(cmdSql);
        // Kept in the field so closeConnection closes this statement as well.
        statement = insertStatement;
        insertStatement.setString(1, String.valueOf(site));
        insertStatement.setString(2, String.valueOf(uname));
        insertStatement.setString(3, String.valueOf(grouppwd));
        insertStatement.setInt(4, length);
        insertStatement.setString(5, String.valueOf(symbol));
        insertStatement.setString(6, String.valueOf(digit));
        insertStatement.setString(7, String.valueOf(upper));
        insertStatement.setString(8, String.valueOf(lower));
        insertStatement.setString(9, String.valueOf(date));
        insertStatement.setInt(10, idper);
        insertStatement.setInt(11, vers);
        insertStatement.setString(12, String.valueOf(importance));
        insertStatement.setInt(13, period);
        insertStatement.setString(14, String.valueOf(alfabetcust));
        insertStatement.setString(15, String.valueOf(symbolforbidden));
        insertStatement.setString(16, String.valueOf(privkey));
        insertStatement.setString(17, String.valueOf(pubkey));
        insertStatement.setString(18, String.valueOf(pubkeypart));
        insertStatement.setString(19, String.valueOf(footprint));
        insertStatement.setString(20, String.valueOf(nickname));
        insertStatement.setString(21, String.valueOf(cryptmark));
        insertStatement.setString(22, String.valueOf(image));
        insertStatement.executeUpdate();
        statement.close();



        closeConnection();

    }

    /**
     *
     * Delete a password from database
     *
     * @param  site   site
     * @param  uname  user name
     */
    protected final void deletePassword(final String site, final String uname) throws SQLException {

        openDatabase();

        // Removes every stored version for the pair.
        String cmdSql = " delete from password where site = ? and uname = ? ; ";

        PreparedStatement deleteStatement = connection.prepareStatement(cmdSql);
        statement = deleteStatement;
        deleteStatement.setString(1, String.valueOf(site));
        deleteStatement.setString(2, String.valueOf(uname));
        deleteStatement.executeUpdate();
        statement.close();

        closeConnection();
    }

    /**
     *
     * Copies all passwords and the security code from the SQLite database
     * into the H2 database.
     *
     */
    protected final void migrateSqliteToH2() throws SQLException {

        // Both stores are open at once. Rows go to the H2 store, then the H2 key is overwritten
        // with the key read here.
        openDatabase();

        String getTblPassword = " select * from password ;";
        statement = connection.createStatement();
        ResultSet set_tmp_PWD = statement.executeQuery(getTblPassword);

        H2PasswordStore h2PasswordStore = new H2PasswordStore();
        // If the H2 store is new, this creates its schema and its own key row, which the update
        // below replaces.
        h2PasswordStore.initDatabase();


        while (set_tmp_PWD.next()) {
            long idRow;
            String site;
            String uname;
            String grouppwd;
            int length;
            String lower;
            String upper;
            String digit;
            String symbol;
            String date;
            int idper;
            int vers;
            String importance;
            int period;
            String alfabetcust;
            String symbolforbidden;
            String privkey;
            String pubkey;
            String pubkeypart;
            String footprint;
            String nickname;
            String cryptmark;
            String image;

            idRow = set_tmp_PWD.getLong(1);
            site = set_tmp_PWD.getString(2);
            uname = set_tmp_PWD.getString(3);
            grouppwd = set_tmp_PWD.getString(4);
            length = set_tmp_PWD.getInt(5);
            lower = set_tmp_PWD.getString(6);
            upper = set_tmp_PWD.getString(7);
            digit = set_tmp_PWD.getString(8);
            symbol = set_tmp_PWD.getString(9);
            date = set_tmp_PWD.getString(10);
            idper = set_tmp_PWD.getInt(11);
            vers = set_tmp_PWD.getInt(12);
            importance = set_tmp_PWD.getString(13);
            period = set_tmp_PWD.getInt(14);
            alfabetcust = set_tmp_PWD.getString(15);
            symbolforbidden = set_tmp_PWD.getString(16);
            privkey = set_tmp_PWD.getString(17);
            pubkey = set_tmp_PWD.getString(18);
            pubkeypart = set_tmp_PWD.getString(19);
            footprint = set_tmp_PWD.getString(20);
            nickname = set_tmp_PWD.getString(21);
            cryptmark = set_tmp_PWD.getString(22);
            image = set_tmp_PWD.getString(23);

            // id is copied so rows keep their original ids. An id that already exists in H2 breaks
            // the primary key and throws.
            String cmdSql = " insert into password ( id, site, uname, grouppwd, length, symbol, digit, upper, lower, date, "
                    + "idper, vers, importance, period, alfabetcust, symbolforbidden, privkey, pubkey, pubkeypart, "
                    + "footprint, nickname, cryptmark, image )"
                    + "  values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ";

            // columns 6..9 are read in table order; the insert lists them as symbol, digit, upper, lower
            PreparedStatement insertStatement = h2PasswordStore.connection.prepareStatement(cmdSql);
            h2PasswordStore.statement = insertStatement;
            insertStatement.setLong(1, idRow);
            insertStatement.setString(2, String.valueOf(site));
            insertStatement.setString(3, String.valueOf(uname));
            insertStatement.setString(4, String.valueOf(grouppwd));
            insertStatement.setInt(5, length);
            insertStatement.setString(6, String.valueOf(symbol));
            insertStatement.setString(7, String.valueOf(digit));
            insertStatement.setString(8, String.valueOf(upper));
            insertStatement.setString(9, String.valueOf(lower));
            insertStatement.setString(10, String.valueOf(date));
            insertStatement.setInt(11, idper);
            insertStatement.setInt(12, vers);
            insertStatement.setString(13, String.valueOf(importance));
            insertStatement.setInt(14, period);
            insertStatement.setString(15, String.valueOf(alfabetcust));
            insertStatement.setString(16, String.valueOf(symbolforbidden));
            insertStatement.setString(17, String.valueOf(privkey));
            insertStatement.setString(18, String.valueOf(pubkey));
            insertStatement.setString(19, String.valueOf(pubkeypart));
            insertStatement.setString(20, String.valueOf(footprint));
            insertStatement.setString(21, String.valueOf(nickname));
            insertStatement.setString(22, String.valueOf(cryptmark));
            insertStatement.setString(23, String.valueOf(image));
            // Each row is sent on its own. Under JDBC's default auto-commit, a failure partway
            // leaves the earlier rows already copied.
            insertStatement.executeUpdate();
            h2PasswordStore.statement.close();

        }

        // The statement is reused for the key query, and running that query would close this
        // result set anyway.
        set_tmp_PWD.close();
        /******
         * replacing scrambler code
         ******/

        // geting scrambler key
        byte[] idp_scrambler;
        // Expects the key in row idd 1. If there is no such row, next() returns false and reading idp
        // throws SQLException. A key row written by insertCodSecuritateSql is 0x text: its bytes are
        // the hex digits after the 0x.
        ResultSet set_tmp_COD = statement.executeQuery(" select idd, idp from codsecuritate where idd ='1' ;");
        set_tmp_COD.next();
        Object idp = set_tmp_COD.getObject("idp");
        idp_scrambler = idp instanceof String ? HexFormat.of().parseHex(((String) idp).substring(2)) : set_tmp_COD.getBytes("idp");
        set_tmp_COD.close();

        // writing to h2
        PreparedStatement pStmtForH2 = null;
        // There is no where clause, so every key row in H2 is replaced. initDatabase leaves one
        // row there.
        String cmdSqlUpdateCodSecuritate = " update codsecuritate set idp = ?";
        pStmtForH2 = h2PasswordStore.connection.prepareStatement(cmdSqlUpdateCodSecuritate);
        pStmtForH2.setBytes(1, idp_scrambler);
        pStmtForH2.executeUpdate();
        pStmtForH2.close();

        // The H2 connection is closed first. Its stored statement is the last insert, which is
        // already closed.
        h2PasswordStore.closeConnection();
        statement.close();

        closeConnection();

    }

    /**
     * Get the List of all passwords from database for the given account (site, user_name)
     *
     * <p>
     *
     * @param  site   site
     * @param  uname  user name
     */
    protected final ArrayList queryPasswords(final String site, final String uname) throws SQLException {

        openDatabase();

        // Rows come back oldest version first, and the list is empty when the pair has none.
        String sqlCmd = " select * from password where site = ? and uname = ? order by vers ASC ; ";

        PreparedStatement queryStatement = connection.prepareStatement(sqlCmd);
        statement = queryStatement;
        queryStatement.setString(1, String.valueOf(site));
        queryStatement.setString(2, String.valueOf(uname));

        ResultSet set_tmp = queryStatement.executeQuery();
        ArrayList passwordsResultsList = new ArrayList();

        while (set_tmp.next()) {
            ArrayList lst = new ArrayList();
            // The 23 columns come back in table order, with id first. Columns 6 to 9 are lower,
            // upper, digit and symbol.
            for (int i = 1; i <= 23; i++) {
                lst.add(set_tmp.getString(i));
            }
            passwordsResultsList.add(lst);
        }

        statement.close();
        set_tmp.close();

        closeConnection();

        return passwordsResultsList;
    }

}
