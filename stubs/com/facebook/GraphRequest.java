package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph API request (com.facebook.GraphRequest), which no
 * registry here serves. The app only names the type (app.core.GraphRequestCallback); a
 * sign-in/social service is not rebuilt.
 */
public class GraphRequest {
}
