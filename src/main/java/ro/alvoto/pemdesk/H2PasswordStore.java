package ro.alvoto.pemdesk;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Database backend based on H2 database engine.
 *
 */
public final class H2PasswordStore {
    

    /**
     * Shared by every operation: each method opens it through initDatabase and closes it through
     * closeConnection before returning normally.
     */
    Connection connection = null;
    Statement statement = null;
    /**
     * The key is written as an H2 hexadecimal literal, x'...', so the blob column receives raw
     * bytes rather than the hex text.
     */
    protected static final String insertCodSecuritateSql = " insert into codsecuritate ( idp )  values ( x'" +
          CryptoHelper.toHex(PasswordDatabase.securityKeyBytes) + "' )";
    
    
    /**
     * Opens database connection.
     * @param f database file.
     */
    private void openConnection(File f) throws SQLException {
       
       // Driver and connection failures are printed, then thrown on to the caller.
       try {
            
            Class.forName("org.h2.Driver");
          // The URL is the absolute path, then the shared options, then TRACE_LEVEL_FILE=0, which
          // stops H2 writing its trace file.
          String url = "jdbc:h2:"+f.getAbsolutePath()+PasswordDatabase.dbOptions + ";TRACE_LEVEL_FILE=0"; 
          String userName = "user";
          String passwd = String.valueOf(Main.dbPassword);
          connection = DriverManager.getConnection(url, userName, passwd);
          
        } catch (Exception e) {
          e.printStackTrace();
          throw new SQLException(e);
        }
    }
    
    /**
     * Initialize the database. If the database doesn't exist, create it.
     * @throws java.sql.SQLException
     */
    protected final void initDatabase() throws SQLException {
       
       File storeFile;
       File storePath;
        // The data directory and any missing parents are created on first use.
        File f = new File(Main.homeDir + File.separator + Main.dataDirName);
       if (!f.isDirectory())
            f.mkdirs();
        
        // Existence is checked on the name with dbFileSuffix, but the connection is opened on the
        // name without it. Both must refer to the same store, or every call takes the create path
        // below.
        storePath = new File( f, "bdpassv2hScr");
        storeFile = new File( f, "bdpassv2hScr" + PasswordDatabase.dbFileSuffix);

        storePath.deleteOnExit();
        // An existing store is only opened. Running the create table statements again on it would
        // throw.
        if (storeFile.exists()){
            // the database file already exists, just open it
            openConnection(storePath);
            return;
        }

        openConnection(storePath);
        // creating the database
        String createPasswordTableSql = " create table password ( id integer primary key auto_increment not null, "
                + "site varchar not null, "
                + "uname varchar not null, "
                + "grouppwd varchar not null, "
                + "length integer not null, "
                + "lower varchar not null, "
                + "upper varchar not null, "
                + "digit varchar not null, "
                + "symbol varchar not null, "
                + "date varchar not null, "
                + "idper integer not null, "
                + "vers integer not null, "
                + "importance varchar not null, "
                + "period integer not null, "
                + "alfabetcust varchar not null, "
                + "symbolforbidden varchar, "
                + "privkey varchar, "
                + "pubkey varchar, "
                + "pubkeypart varchar, "
                + "footprint varchar, "
                + "nickname varchar, "
                + "cryptmark varchar, "
                + "image varchar "
                + " )";

        // create the database
        statement = connection.createStatement();
        // The table has 23 columns, and queryPasswords reads exactly 23 by position, so adding a
        // column means changing those loops too.
        statement.execute(createPasswordTableSql);


        // The first key row gets idd 1, which the migration's key query depends on.
        String createSecurityTableSql = " create table codsecuritate ( idd integer primary key auto_increment not null, "
                + "idp blob " 
                + " )";
      
        statement.execute(createSecurityTableSql);
                

        // putting security key
       statement.executeUpdate(insertCodSecuritateSql);

       statement.close();
    
    }
    
    /**
     * Closes whichever statement was stored last, then the connection. Under JDBC, closing an
     * object that is already closed has no effect. The fields are not reset, and the method always
     * returns true.
     */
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
       
       // Every call opens the database, creating it if needed, and closes it at the end, so no
       // connection stays open between calls.
       initDatabase();
       
       // id is left out so H2 assigns the next auto_increment value.
       String cmdSql = " insert into password ( site, uname, grouppwd, length, symbol, digit, upper, lower, date, "
          + "idper, vers, importance, period, alfabetcust, symbolforbidden, privkey, pubkey, pubkeypart, "
          + "footprint, nickname, cryptmark, image )"
          + "  values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ";
    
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
   * @param  site   site
   * @param  uname  user name
  */
  protected final void deletePassword(final String site, final String uname) throws SQLException {
      
    initDatabase();
       
    // Removes every stored version for the pair, not only the newest one.
    String cmdSql = " delete from password where site = ? and uname = ? ";
                
    PreparedStatement deleteStatement = connection.prepareStatement(cmdSql);
    statement = deleteStatement;
    deleteStatement.setString(1, String.valueOf(site));
    deleteStatement.setString(2, String.valueOf(uname));
    deleteStatement.executeUpdate();
    statement.close();
       
    closeConnection();
 }

  /**
    * Returns all stored versions of the password for the given site and user name,
    * ordered by version; each row is a list of the 23 column values.
    * @param  site   site
    * @param  uname  user name
    */
    protected final ArrayList queryPasswords(final String site, final String uname) throws SQLException {
       
        initDatabase();

        // Rows come back oldest version first. The list is empty when the pair has no rows.
        String sqlCmd = " select * from password where site = ? and uname = ? order by vers ASC ";
      
          PreparedStatement queryStatement = connection.prepareStatement(sqlCmd);
          statement = queryStatement;
          queryStatement.setString(1, String.valueOf(site));
          queryStatement.setString(2, String.valueOf(uname));
          ResultSet set_tmp = queryStatement.executeQuery();
	  ArrayList passwordsResultsList = new ArrayList();

          while(set_tmp.next()){
              ArrayList lst = new ArrayList();
                // The 23 columns are id followed by the 22 data columns in table order (id, site,
                // uname, grouppwd, length, lower, upper, digit, symbol, ...). So index 6 is lower,
                // which is not the order used by the insert.
                for (int i = 1; i <= 23; i++) {
                    // A value stored through String.valueOf(null) comes back as the text "null",
                    // not as null.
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
