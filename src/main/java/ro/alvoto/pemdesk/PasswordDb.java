/*
 * Opens the SQLite file bdpass.db under Main.filesDir/databases, first creating it with its tables
 * if it is absent, and reads every passtab row into memory. The connection and statement are kept
 * in fields and are closed through closeConnection once the rows have been read. Driver or
 * connection failures reach the caller as SQLException.
 */
package ro.alvoto.pemdesk;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public final class PasswordDb 
	{
	Connection connection = null ;
	Statement statement = null ;
	
	/**
	 * Closes the statement before the connection, and the null checks let it run before anything
	 * was opened. It always returns true; a failure while closing arrives as SQLException instead.
	 */
	protected final boolean closeConnection() throws SQLException
		{
		if( statement != null  ) statement.close();
		if( connection != null  ) connection.close();
		return true;
		}
	
	
	
	
	
	protected final ArrayList loadPasswords() throws SQLException
	{
		File databasesFolder = new File(Main.filesDir + File.separator + "databases") ;
		// mkdirs also creates missing parent folders. Its result is not checked, so a failure
		// shows up only when the connection is opened.
		if (! databasesFolder.exists() ) 
		{
			databasesFolder.mkdirs();
		}
	
		// An existing file is opened as it is, without creating tables or checking user_version.
		if ( new File(Main.filesDir + File.separator + "databases" + File.separator + "bdpass.db").exists() ) 
		{
			try 
			{
				// Driver or connection failures are thrown on to the caller.
				Class.forName("org.sqlite.JDBC");
				connection = DriverManager.getConnection("jdbc:sqlite:" + Main.filesDir
						+ File.separator + "databases" + File.separator + "bdpass.db");
	
			} 
			catch (Exception exception  )
			{			
				throw new SQLException(exception);
			}

			} 
		else 
		{
		// database does not exist: create it
		try
			{
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" + Main.filesDir
					+ File.separator + "databases" + File.separator + "bdpass.db");
			}
		catch (Exception exception  )
			{
			throw new SQLException(exception);
			}

		 statement = connection.createStatement();
		 statement.execute( " create table passtab ( id1 integer primary key autoincrement not null, site text not null, uname text not null, gruppass1 text not null, lungpass1 text not null, lower text not null, upper text not null, digit text not null, symbol text not null, date text not null, idper integer not null, vers integer not null, importanta text not null, perioada integer not null  );" );
		 statement.execute( " create table lungpass ( idlung integer primary key autoincrement not null, lungpass3 text not null  );" );
		 statement.execute( " create table codsecuritate ( idd integer primary key autoincrement not null, idp );" );
		 // Twenty-nine rows, '4' through '32', are inserted one statement at a time and stored as
		 // text.
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '4' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '5' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '6' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '7' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '8' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '9' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '10' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '11' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '12' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '13' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '14' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '15' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '16' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '17' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '18' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '19' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '20' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '21' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '22' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '23' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '24' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '25' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '26' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '27' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '28' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '29' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '30' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '31' )" );
		 statement.executeUpdate( " insert into lungpass ( lungpass3 )  values ( '32' )" );		
		 statement.executeUpdate( " insert into codsecuritate ( idp )  values ( '0x11' )" );
		 
		 statement.close();
		 
		 // user_version is a SQLite header field that is 0 in a new file; it is set to 1 here,
		 // after the tables exist.
		 String pragma = " PRAGMA user_version = 1;";
		 statement = connection.createStatement();
		 statement.execute(pragma);
		 
		 statement.close();
	} 
		
		// select * is read by position below, so the order of passtab's columns as created above
		// matters.
		String query = " select * from passtab order by site COLLATE NOCASE ASC  , uname COLLATE NOCASE ASC  , vers ASC  ; ";
		statement = connection.createStatement();
	
		ResultSet resultSet = statement.executeQuery(query);
		// A raw list holding one inner list per row; an empty passtab gives an empty list.
		ArrayList lista = new ArrayList();  // one list of 14 column values per row
		while ( resultSet.next() ) 
			{
		    ArrayList tempList = new ArrayList();
		    // Columns 1 to 14 are all of passtab's columns as created above. getString returns
		    // integer columns as text and SQL NULL as null.
		    for (int i = 1; i <= 14; i++) 
		    	{			    	
			    tempList.add(resultSet.getString(i));
		    	}		  
		    lista.add(tempList);
		}
	
		// Closing the statement first also closes its result set, so the resultSet.close after it
		// has no effect.
		statement.close();
		resultSet.close();
		closeConnection();
		return lista;
	}
}
