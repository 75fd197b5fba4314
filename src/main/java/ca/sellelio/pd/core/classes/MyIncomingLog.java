/*
 * Holds one incoming log record as six strings, each set once by the constructor; Serializable
 * lets the record go through Java object serialization.
 */
package ca.sellelio.pd.core.classes;

import java.io.Serializable;

public class MyIncomingLog implements Serializable 
{
	private String user;
	private String location;
	private String addedon;
	private String active;
	private String parcel;
	private String courier;
	
	public MyIncomingLog(String user, String location, String addedon, String active,
			String parcel, String Courier) {
		
		 this.user = user;
		 this.location = location;
		 this.addedon = addedon;
		 this.active = active;
		 this.parcel = parcel;
		 // The capitalized Courier parameter fills the lowercase courier field.
		 this.courier = Courier;
	}

}
