/*
 * Holds one web service key-value pair as two public, mutable strings that start empty.
 */
package ca.sellelio.pd.serverutils;

public class MyWebServiceValues {

	public String WEBSERVICE_KEY = "";
	public String WEBSERVICE_VALUE = "";
}
