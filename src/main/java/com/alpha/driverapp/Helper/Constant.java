/*
 * Static server URLs: the driver app API base, which callers join with endpoint names, and two
 * payment endpoints.
 */
package com.alpha.driverapp.Helper;

public class Constant {

       public static String baseUrlNew = "https://dispatch-service.example/api/driverapp/";

     public static String creditCardDriveApp = "https://dispatch-service.example/api/payment/creditcardDriverApp";
     public static String creditCard = "https://dispatch-service.example/api/payment/creditcard";

}
