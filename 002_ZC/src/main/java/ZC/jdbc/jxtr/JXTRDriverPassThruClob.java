/*
 * Implements java.sql.Clob by forwarding each call to a Clob given at construction. Any Throwable
 * that call raises is turned into the SQLException built by the JXTRDriverConfig. Both references
 * are set once in the constructor; a null embedded Clob makes every call end in a converted
 * NullPointerException. Positions follow JDBC, counting from 1.
 */
package ZC.jdbc.jxtr;

/** A wrapper for a Clob object. Each method passes the call through to the embedded Clob.
*/
 
class JXTRDriverPassThruClob implements java.sql.Clob{
	
	/**
	 * Builds the SQLException thrown from each catch block.
	 */
	JXTRDriverConfig jxtrDriverConfig;
	
	/**
	 * The driver's Clob that every call goes to; it never changes after construction.
	 */
	private java.sql.Clob embeddedClob;
	
    JXTRDriverPassThruClob(JXTRDriverConfig jxtrDriverConfig, java.sql.Clob embeddedClob){
    	
    	this.jxtrDriverConfig=jxtrDriverConfig;
    	
    	this.embeddedClob=embeddedClob;
    	
    }
    
    
    public final long length()throws java.sql.SQLException{
        
    	try{
    		
    		return embeddedClob.length();
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    
   /**
    * pos starts at 1; for example, pos 1 with length 5 returns the first five characters.
    */
   public final String getSubString(long pos, int length)throws java.sql.SQLException{
        
    	try{
    		
    		return embeddedClob.getSubString(pos,length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    

   public final java.io.Reader getCharacterStream()throws java.sql.SQLException{
        
    	try{
    		
    		return embeddedClob.getCharacterStream();
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    

   public final java.io.InputStream getAsciiStream()throws java.sql.SQLException{
        
    	try{
    		
    		return embeddedClob.getAsciiStream();
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    

    /**
     * Returns the 1-based position where the pattern starts, or -1 if the pattern is not found.
     */
    public final long position(String searchClob, long start)throws java.sql.SQLException{
        
    	try{
    		
    		return embeddedClob.position(searchClob,start);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    

     public final long position(java.sql.Clob searchClob, long start)throws java.sql.SQLException{
        
    	try{
    		
    		return embeddedClob.position(searchClob,start);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    
     /**
      * Returns the number of characters the driver wrote, starting at 1-based pos.
      */
     public final int setString(long pos, String str)throws java.sql.SQLException{
        
     	try{
     		
     		return embeddedClob.setString(pos,str);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

     }


     public final int setString(long pos, String str, int offset, int len)throws java.sql.SQLException{
        
     	try{
     		
     		return embeddedClob.setString(pos,str,offset,len);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

     }


     public final java.io.OutputStream setAsciiStream(long pos)throws java.sql.SQLException{
        
     	try{
     		
     		return embeddedClob.setAsciiStream(pos);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

     }


     public final java.io.Writer setCharacterStream(long pos)throws java.sql.SQLException{
        
     	try{
     		
     		return embeddedClob.setCharacterStream(pos);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

     }


    /**
     * Cuts the value down to length characters.
     */
    public final void truncate(long length)throws java.sql.SQLException{
        
    	try{
    		
    		embeddedClob.truncate(length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    

   /**
    * Releases the driver's resources; under JDBC, later calls other than free fail, and those
    * failures arrive converted.
    */
   public final void free() throws java.sql.SQLException{

   	try{
   		
   		embeddedClob.free();
   	
   	}
   	catch(Throwable t){

       	throw jxtrDriverConfig.createSQLException(t);

   	}

   }

   /**
    * pos is 1-based and length counts characters.
    */
   public final java.io.Reader getCharacterStream(long pos, long length) throws java.sql.SQLException{

   	try{
   		
   		return embeddedClob.getCharacterStream(pos, length);
   	
   	}
   	catch(Throwable t){

       	throw jxtrDriverConfig.createSQLException(t);

   	}

   }
}
