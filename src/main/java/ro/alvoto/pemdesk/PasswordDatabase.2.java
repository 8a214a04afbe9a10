package ro.alvoto.pemdesk;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public final class PasswordDatabase {
    static String dbFileSuffix = "";
    /**
     * Appended as is after the file name in the H2 connection URL.
     */
    static String dbOptions = "";
    // Inserts the security key bytes as a hex literal
    protected static final String insertSecurityKeySql = " insert into codsecuritate ( idp )  values ( x'" + HexConverter.toHex(securityKeyBytes) + "' )";
    /**
     * Methods that start with initialize() end with closeResources(). Each method overwrites
     * statement, so the field only holds the latest one.
     */
    Connection connection = null;
    Statement statement = null;

    protected final ArrayList findPasswords(String site, String uname) throws SQLException {
        initialize();
        
        // Rows come back oldest version first, so the last element is the highest vers. If nothing
        // matches, the list is empty.
        String sql = " select * from password where site = ? and uname = ? order by vers ASC "; 
        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, site);
        preparedStatement.setString(2, uname);
        ResultSet rs = preparedStatement.executeQuery();

        ArrayList records = new ArrayList();
        while (rs.next()) {
            ArrayList record = new ArrayList();
            // Reads the first 23 columns by position from select *, so the column order of the
            // password table decides what each slot holds.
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
    
    public final ArrayList listGroupPwds() throws SQLException {
        initialize();
        
        // The cast column is selected only because a DISTINCT query may order only by expressions
        // in its select list. Only column 1 is returned.
        String sql = " select distinct grouppwd, (cast(grouppwd as varchar_ignorecase))  from password order by  (cast(grouppwd as varchar_ignorecase))  ASC ";
        statement = connection.createStatement();
        ResultSet rs = statement.executeQuery( sql );

        ArrayList records = new ArrayList();
        while (rs.next()) {
            // Each group name is wrapped in a one-element list, unlike the prefix searches, which
            // return plain strings.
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
    
      protected final ArrayList findGroupPwdsByPrefix(String strFilter) throws SQLException {
        initialize();
        
        // The filter gets a trailing % so it matches as a prefix, without regard to case. A % or _
        // typed by the user also acts as a wildcard.
        String sql = " select distinct grouppwd, (cast(grouppwd as varchar_ignorecase))  from password where  (cast(grouppwd as varchar_ignorecase))  like ? order by  (cast(grouppwd as varchar_ignorecase))  ASC ";
        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, strFilter + "%");
        ResultSet rs = preparedStatement.executeQuery();

        ArrayList records = new ArrayList();
        while (rs.next()) {
            // An empty filter still runs the query and matches every row, but it always yields an
            // empty list.
            if(strFilter.length() > 0)        
                records.add(rs.getString(1));

        }
        preparedStatement.close();
        rs.close();
        
        closeResources();
        return records;
    }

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
    
    protected final String loadImage(long id) throws SQLException {
        initialize();
        
        String sql = " select image from password where id ='" + id + "' ";
        statement = connection.createStatement();
        
        ResultSet rs = statement.executeQuery( sql );

        // Expects a row with this id to exist. The image is returned as stored.
        rs.next();
        String img = rs.getString("image");
        
        statement.close();
        rs.close();
        closeResources();
        return img;
    }
        
    protected final byte[] loadSecurityKey() throws SQLException {
        initialize();
        
        // The key is kept in the row whose idd is '1'. It is returned as raw bytes.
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
     * The parameter order must match the placeholders: grouppwdl goes to grouppwd, p1PrivKey to
     * privkey, pubKeyEncPrivKey to pubkey, pairPubKeyEncPrivKey to pubkeypart and rsafootprint to
     * footprint. The id is bound last, as parameter 23.
     */
    protected final void updatePassword(long id, String site, String uname, String grouppwdl, int length, String symbol, String digit, String upper, String lower, String date, int idper, int vers, String importance, int period, String alfabetcust, String symbolforbidden, String p1PrivKey, String pubKeyEncPrivKey, String pairPubKeyEncPrivKey, String rsafootprint, String nickname, String cryptmark, String image) throws SQLException {
        initialize();
        
        String sql = " update password set site = ? , uname = ? , grouppwd = ? , length = ? , symbol = ? , digit = ? , upper = ? , lower = ? , date = ? , idper = ? , vers = ? , importance = ? , period = ? , alfabetcust = ? , symbolforbidden = ? , privkey = ? , pubkey = ? , pubkeypart = ? , footprint = ? , nickname = ? , cryptmark = ? , image = ?  where id = ? ";

        PreparedStatement preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, site);
        preparedStatement.setString(2, uname);
        preparedStatement.setString(3, grouppwdl);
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
        preparedStatement.setString(16, p1PrivKey);
        preparedStatement.setString(17, pubKeyEncPrivKey);
        preparedStatement.setString(18, pairPubKeyEncPrivKey);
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
     * Changes every row that shares this footprint. If none match, nothing is updated.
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

    protected final void clearSecretsById(long id) throws SQLException {
        initialize();

        // Secrets are cleared to empty strings rather than null.
        String sql = " update password set image ='' , privkey ='' , pubkey ='' , pubkeypart =''  where id = '" + id + "' ";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
        closeResources();
    }
    
    protected final void clearNicknameById(long id) throws SQLException {
        initialize();

        String sql = " update password set nickname ='' where id = '" + id + "' ";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
        closeResources();
    }
   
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
     * A failed update is only printed and never reaches the caller, so callers cannot tell whether
     * the keys were stored.
     */
    protected final void updateKeysByFootprint(String rsafootprint, String privkey, String pubkey) {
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
            ex.getMessage();
        }    
    }
    
    protected final void updateSecurityKey(byte[] securityKeyBytes) throws SQLException {
        initialize();
        
        // There is no where clause, so every row of codsecuritate gets the new key.
        String sql = " update codsecuritate set idp = ? ";

        PreparedStatement preparedStatement = connection.prepareStatement(sql);

        preparedStatement.setBytes(1, securityKeyBytes);
        preparedStatement.executeUpdate();
        
        preparedStatement.close();
        closeResources();
    }

    /**
     * Uses the already open connection without calling initialize() or closeResources(), so the
     * caller must open the connection before this and close it afterwards. The linked table
     * passwordLink exposes the table 'password' of the H2 file named here.
     */
    protected final void createH2LinkedTable() throws SQLException {
        String connStr = "jdbc:h2:" + Main.dataDirectory + File.separator + "bdpassv2h" + "Scr" + dbOptions;
        String sql = "create linked table passwordLink('org.h2.Driver',  '" + connStr + "',  'user', '" + String.valueOf(Main.dbPassword) + "', 'password' )";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
    }

    /**
     * The SQLite file needs no user or password, so both are passed as empty strings.
     */
    protected final void createSqliteLinkedTable() throws SQLException {
        String connStr = "jdbc:sqlite:" + Main.dataDirectory + File.separator + "bdpassv2Scr.db";
        String sql = "create linked table passwordLink('org.sqlite.JDBC',  '" + connStr + "',  '', '', 'password' )";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
    }

    /**
     * Uses the open connection as is, for use between other steps in the same session.
     * dropLinkedTableSafe opens and closes the connection itself.
     */
    protected final void dropLinkedTable() throws SQLException {
        String sql = "drop table if exists passwordLink";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
    }

    protected final void dropLinkedTableSafe() throws SQLException {
        initialize();
        String sql = "drop table if exists passwordLink";

        statement = connection.createStatement();
        statement.executeUpdate( sql );
        
        statement.close();
        closeResources();
    }

    /**
     * Needs passwordLink to exist on the open connection. UNION drops pairs found in both
     * databases, so each (site, uname) appears once. Sorting is by raw site only.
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
     * Returns [pairs, pairsWithVersion] for the linked table, and both lists stay index-aligned.
     * For rows (a,u,1) and (a,u,3), pairs gets [a,u] and pairsWithVersion gets [a,u,"3"]. The
     * order is case-insensitive by site.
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
                        
            // An adjacent pair equal to the last one kept is overwritten in both lists, so the
            // later row wins and the indexes stay matched.
            if(records.size() > 0){
                if(record.equals(((ArrayList)records.get(records.size() - 1)))){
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

    /**
     * Same shape as collectSyncEntries, but read from the local password table, so the two results
     * can be compared position by position.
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
                if(record.equals(((ArrayList)records.get(records.size() - 1)))){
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
