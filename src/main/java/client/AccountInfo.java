/*
 * Holds one account's details as a Gson-mapped record with username, premium flag, premium name
 * and expiry, plus a Session that is kept out of JSON. Values come either from the full
 * constructor or from Gson filling the fields through the empty constructor.
 */
package client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.Session;

public final class AccountInfo {
   @SerializedName("expires")
   @Expose
   private String expires;
   @SerializedName("premium")
   @Expose
   private boolean premium;
   @SerializedName("username")
   @Expose
   private String username;
   @Expose
   @SerializedName("premium_name")
   private String premiumName;
   /**
    * Marked transient, so Gson neither writes nor reads it; after deserialization it stays null
    * until setSession is called.
    */
   private transient Session session;

   public AccountInfo(String username, boolean premium, String premiumName, String expires, Session session) {
      this.username = username;
      this.premium = premium;
      this.premiumName = premiumName;
      this.expires = expires;
      this.session = session;
   }

   public boolean isPremium() {
      return this.premium;
   }

   public String getPremiumName() {
      return this.premiumName;
   }

   public Session getSession() {
      return this.session;
   }

   /**
    * Leaves every field at its default, so Gson can build an instance and then fill the annotated
    * fields.
    */
   public AccountInfo() {
   }

   public String getUsername() {
      return this.username;
   }

   /**
    * Upper-cases premiumName and looks up the AccountType constant of that name, so "abc" becomes
    * ABC. A null premiumName throws NullPointerException, and a name with no matching constant
    * throws IllegalArgumentException.
    */
   public AccountType getType() {
      return AccountType.valueOf(this.premiumName.toUpperCase());
   }

   public String getExpires() {
      return this.expires;
   }

   public void setSession(Session session) {
      this.session = session;
   }
}
