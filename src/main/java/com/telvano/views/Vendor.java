/*
 * Holds one vendor id string with a getter and a setter. Its main method has an empty body.
 */
package com.telvano.views;

public class Vendor {
 
  private String vendorId;
 
  public static void main(String[] args) {
 
  }
 
  //Getters and Setters
  public String getVendorId() {
    return vendorId;
  }
 
  public void setVendorId(String vendorId) {
    this.vendorId = vendorId;
  }
 
}
