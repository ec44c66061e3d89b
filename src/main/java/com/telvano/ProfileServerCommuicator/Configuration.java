/*
 * Holds fixed REST endpoint addresses as public static final strings that other code reads through
 * the class name without creating an instance. Nothing loads them at run time, so pointing at
 * another server means editing these constants and rebuilding.
 */
package com.telvano.ProfileServerCommuicator;

public class Configuration {
		
		/*
		 ********************************************
		 * 
		 * Web Services Constants
		 * 
		 ********************************************
		 */
		
		// Server user authentication urls of REST Services. 
		public static final String ADD_PROFILE = "http://profile-server.example/ProfilePageNew/REST/WebService/saveProfile";
		public static final String VIEW_PROFILE = "http://profile-server.example/ProfilePageNew/REST/WebService/viewProfile";
		/**
		 * SIGN_UP sits under a different service path from the profile endpoints around it.
		 */
		public static final String SIGN_UP = "http://profile-server.example/userAuthNew/REST/WebService/signup";
		public static final String DOWNLOAD_IMAGE_PROFILE = "http://profile-server.example/ProfilePageNew/REST/WebService/viewProfileImage";	
		public static final String UPLOAD_IMAGE_PROFILE = "http://profile-server.example/ProfilePageNew/REST/WebService/saveProfileImage";
}
