// Stand-in for react-native-sms's package (see README): one instance, registers no module.
package com.tkporter.sendsms;

import com.facebook.react.ReactPackage;

public class SendSMSPackage implements ReactPackage {

  private static final SendSMSPackage INSTANCE = new SendSMSPackage();

  public static SendSMSPackage getInstance() {
    return INSTANCE;
  }
}
