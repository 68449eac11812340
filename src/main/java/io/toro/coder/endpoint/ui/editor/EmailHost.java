/*
 * Lists preset mail servers, each pairing a display label with a host name. The static sets group
 * the presets by use: DEFAULT for IMAP/POP3 entries, REPLY for SMTP entries, and further sets by
 * provider and by protocol. Each is* method is a membership test on one of those sets. isUsername
 * and getTemplateUsername use the provider tests to check an address and to suggest a placeholder
 * address.
 */
package io.toro.coder.endpoint.ui.editor;

import java.util.EnumSet;

public enum EmailHost {
  
  /**
   * The six IMAP/POP3 entries come first. They are also the exact members of DEFAULT.
   */
  GMAIL_IMAP("Gmail (IMAP)", "imap.gmail.com"), 
  GMAIL_POP3("Gmail (POP3)", "pop.gmail.com"), 
  OUTLOOK_IMAP("Outlook (IMAP)", "imap-mail.outlook.com"), 
  OUTLOOK_POP3("Outlook (POP3)", "pop3.live.com"), 
  YAHOO_IMAP("Yahoo (IMAP)", "imap.mail.yahoo.com"), 
  YAHOO_POP3("Yahoo (POP3)", "pop.mail.yahoo.com"), 
  
  /**
   * Every entry from here on has an SMTP host, and all fifteen are members of REPLY. Entries whose
   * labels differ only in SSL or TLS share one host.
   */
  GMAIL_SSL("Gmail (SSL)", "smtp.gmail.com"), 
  GMAIL_TLS("Gmail (TLS)", "smtp.gmail.com"), 
  OUTLOOK_SSL("Outlook (SSL)", "smtp-mail.outlook.com"), 
  OUTLOOK_TLS("Outlook (TLS)", "smtp-mail.outlook.com"), 
  YAHOO_SSL("Yahoo (SSL)", "smtp.mail.yahoo.com"), 
  YAHOO_TLS("Yahoo (TLS)", "smtp.mail.yahoo.com"), 
  AMAZON_SES_US_EAST("Amazon SES US East (N. Virginia)", "email-smtp.us-east-1.amazonaws.com"), 
  AMAZON_SES_US_WEST("Amazon SES US West (Oregon)", "email-smtp.us-west-1.amazonaws.com"), 
  AMAZON_SES_EU("Amazon SES EU (Ireland)", "email-smtp.eu-west-1.amazonaws.com"), 
  SENDGRID_SSL("Sendgrid (SSL)", "smtp.sendgrid.net"), 
  SENDGRID_TLS("Sendgrid (TLS)", "smtp.sendgrid.net"), 
  MAILGUN_SSL("Mailgun (SSL)", "smtp.mailgun.org"), 
  MAILGUN_TLS("Mailgun (TLS)", "smtp.mailgun.org"), 
  MANDRILL_SSL("Mandrill (SSL)", "smtp.mandrillapp.com"), 
  MANDRILL_TLS("Mandrill (TLS)", "smtp.mandrillapp.com");
  
  /**
   * These sets are built from constants declared above, so each is filled by the time any instance
   * method reads it.
   */
  public static EnumSet<EmailHost> DEFAULT = EnumSet.<EmailHost>of(EmailHost.GMAIL_IMAP, EmailHost.GMAIL_POP3, EmailHost.OUTLOOK_IMAP, EmailHost.OUTLOOK_POP3, EmailHost.YAHOO_IMAP, EmailHost.YAHOO_POP3);
  
  public static EnumSet<EmailHost> REPLY = EnumSet.<EmailHost>of(EmailHost.GMAIL_SSL, EmailHost.GMAIL_TLS, EmailHost.OUTLOOK_SSL, EmailHost.OUTLOOK_TLS, EmailHost.YAHOO_SSL, EmailHost.YAHOO_TLS, EmailHost.AMAZON_SES_US_EAST, EmailHost.AMAZON_SES_US_WEST, EmailHost.AMAZON_SES_EU, EmailHost.SENDGRID_SSL, EmailHost.SENDGRID_TLS, EmailHost.MAILGUN_SSL, EmailHost.MAILGUN_TLS, EmailHost.MANDRILL_SSL, EmailHost.MANDRILL_TLS);
  
  public static EnumSet<EmailHost> GMAIL = EnumSet.<EmailHost>of(EmailHost.GMAIL_IMAP, EmailHost.GMAIL_POP3, EmailHost.GMAIL_SSL, EmailHost.GMAIL_TLS);
  
  public static EnumSet<EmailHost> YAHOO = EnumSet.<EmailHost>of(EmailHost.YAHOO_IMAP, EmailHost.YAHOO_POP3, EmailHost.YAHOO_SSL, EmailHost.YAHOO_TLS);
  
  public static EnumSet<EmailHost> OUTLOOK = EnumSet.<EmailHost>of(EmailHost.OUTLOOK_IMAP, EmailHost.OUTLOOK_POP3, EmailHost.OUTLOOK_SSL, EmailHost.OUTLOOK_TLS);
  
  /**
   * AMAZON entries are in neither SSL nor TLS, so isSsl and isTls both return false for them.
   */
  public static EnumSet<EmailHost> AMAZON = EnumSet.<EmailHost>of(EmailHost.AMAZON_SES_EU, EmailHost.AMAZON_SES_US_EAST, EmailHost.AMAZON_SES_US_WEST);
  
  public static EnumSet<EmailHost> MAILGUN = EnumSet.<EmailHost>of(EmailHost.MAILGUN_SSL, EmailHost.MAILGUN_TLS);
  
  public static EnumSet<EmailHost> MANDRILL = EnumSet.<EmailHost>of(EmailHost.MANDRILL_SSL, EmailHost.MANDRILL_TLS);
  
  public static EnumSet<EmailHost> POP3 = EnumSet.<EmailHost>of(EmailHost.GMAIL_POP3, EmailHost.YAHOO_POP3, EmailHost.OUTLOOK_POP3);
  
  public static EnumSet<EmailHost> IMAP = EnumSet.<EmailHost>of(EmailHost.GMAIL_IMAP, EmailHost.YAHOO_IMAP, EmailHost.OUTLOOK_IMAP);
  
  /**
   * SENDGRID_SSL and SENDGRID_TLS are in neither this set nor TLS, and no provider set contains
   * them. For them isSsl, isTls and every provider test return false.
   */
  public static EnumSet<EmailHost> SSL = EnumSet.<EmailHost>of(EmailHost.GMAIL_SSL, EmailHost.YAHOO_SSL, EmailHost.OUTLOOK_SSL, EmailHost.MAILGUN_SSL, EmailHost.MANDRILL_SSL);
  
  public static EnumSet<EmailHost> TLS = EnumSet.<EmailHost>of(EmailHost.GMAIL_TLS, EmailHost.YAHOO_TLS, EmailHost.OUTLOOK_TLS, EmailHost.MAILGUN_TLS, EmailHost.MANDRILL_TLS);
  
  private String label;
  
  private String host;
  
  EmailHost(final String label, final String host) {
    this.label = label;
    this.host = host;
  }
  
  public String getLabel() {
    return this.label;
  }
  
  public String getHost() {
    return this.host;
  }
  
  public boolean isGmail() {
    return EmailHost.GMAIL.contains(this);
  }
  
  public boolean isYahoo() {
    return EmailHost.YAHOO.contains(this);
  }
  
  public boolean isOutlook() {
    return EmailHost.OUTLOOK.contains(this);
  }
  
  public boolean isAmazon() {
    return EmailHost.AMAZON.contains(this);
  }
  
  public boolean isMailgun() {
    return EmailHost.MAILGUN.contains(this);
  }
  
  public boolean isMandrill() {
    return EmailHost.MANDRILL.contains(this);
  }
  
  public boolean isPop3() {
    return EmailHost.POP3.contains(this);
  }
  
  public boolean isImap() {
    return EmailHost.IMAP.contains(this);
  }
  
  public boolean isSsl() {
    return EmailHost.SSL.contains(this);
  }
  
  public boolean isTls() {
    return EmailHost.TLS.contains(this);
  }
  
  public boolean isUsername(final String username) {
    boolean _xifexpression = false;
    if ((username == null)) {
      _xifexpression = false;
    } else {
      boolean _xifexpression_1 = false;
      boolean _isGmail = this.isGmail();
      if (_isGmail) {
        return username.endsWith("@gmail.com");
      } else {
        boolean _xifexpression_2 = false;
        boolean _isYahoo = this.isYahoo();
        if (_isYahoo) {
          return username.endsWith("@yahoo.com");
        } else {
          boolean _xifexpression_3 = false;
          boolean _isOutlook = this.isOutlook();
          if (_isOutlook) {
            return username.endsWith("@outlook.com");
          } else {
            boolean _xifexpression_4 = false;
            boolean _isAmazon = this.isAmazon();
            if (_isAmazon) {
              return username.startsWith("<username>@");
            } else {
              _xifexpression_4 = false;
            }
            _xifexpression_3 = _xifexpression_4;
          }
          _xifexpression_2 = _xifexpression_3;
        }
        _xifexpression_1 = _xifexpression_2;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  /**
   * Returns the placeholder address for Gmail, Yahoo and Outlook entries, and an empty string for
   * every other entry, including the Amazon ones that isUsername checks.
   */
  public String getTemplateUsername() {
    String _xifexpression = null;
    boolean _isGmail = this.isGmail();
    if (_isGmail) {
      _xifexpression = "<username>@gmail.com";
    } else {
      String _xifexpression_1 = null;
      boolean _isYahoo = this.isYahoo();
      if (_isYahoo) {
        _xifexpression_1 = "<username>@yahoo.com";
      } else {
        String _xifexpression_2 = null;
        boolean _isOutlook = this.isOutlook();
        if (_isOutlook) {
          _xifexpression_2 = "<username>@outlook.com";
        } else {
          _xifexpression_2 = "";
        }
        _xifexpression_1 = _xifexpression_2;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  @Override
  public String toString() {
    return this.getLabel();
  }
}
