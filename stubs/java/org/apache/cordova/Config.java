/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: the parsed res/xml/config.xml.
 */
package org.apache.cordova;

public class Config {
    public static ConfigXmlParser parser;
}
