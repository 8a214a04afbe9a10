/*
 * Creates or opens the SQLite file bdpassv2.db under Main.filesDir/dbFolderName, and leaves the
 * connection open in the connection field. A new file gets the password and codsecuritate tables,
 * one security-code row, and user_version 2. An existing file is only opened, and its schema is
 * not checked.
 */
package ro.alvoto.pemdesk;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public final class DbCreator 
	{
    Connection connection = null ;
	Statement statement = null ;
	
	
 
  	/**
  	 * Built once when the class is initialised, so it holds the hex of securityKeyBytes as it was
  	 * at that moment.
  	 */
  	protected final static String insertSecurityCodeSql = 
				   " insert into codsecuritate ( idp )  values ( '0x" + CryptoHelper.toHex( PasswordDatabase.securityKeyBytes ) + "' )" ;
   
 

   protected final void createDatabase() throws SQLException
		{
	   File databasesFolder = new File(Main.filesDir + File.separator + Main.dbFolderName) ;
		if ( !databasesFolder.isDirectory() ) 
		{
			databasesFolder.mkdirs();
		}
	
		File database = new File(   databasesFolder, "bdpassv2.db");
		// Registered for deletion at normal JVM exit, whether the file is new or already existed.
		database.deleteOnExit();
		
		if ( database.exists() ) 
			{
			try 
			{
				// Loads the SQLite driver; any failure, including a missing driver class, is
				// wrapped in an SQLException.
				Class.forName("org.sqlite.JDBC");
				connection = DriverManager.getConnection("jdbc:sqlite:" + database.getAbsolutePath() );	
			} 
			catch (Exception exception  )
				{			
				throw new SQLException(exception);
				}
			} 
		else 
			{
			try
				{
				Class.forName("org.sqlite.JDBC");
				connection = DriverManager.getConnection("jdbc:sqlite:" + database.getAbsolutePath());
				}
			catch (Exception e)
				{
				throw new SQLException(e);
				}
			statement = connection.createStatement();
			
			statement.execute( " create table password ( id integer primary key autoincrement not null, site text not null, uname text not null, grouppwd text not null, length integer not null, lower text not null, upper text not null, digit text not null, symbol text not null, date text not null, idper integer not null, vers integer not null, importance text not null, period integer not null, alfabetcust text not null, symbolforbidden text, privkey text, pubkey text, pubkeypart text, footprint text, nickname text, cryptmark text, image blob  );" );			
			statement.execute( " create table codsecuritate ( idd integer primary key autoincrement not null, idp );" );
			statement.executeUpdate(insertSecurityCodeSql);
			
			statement.close();
			
			 String pragma = " PRAGMA user_version = 2;";
			 statement = connection.createStatement();
			 statement.execute(pragma);
			 statement.close();
			}

		}
	}
