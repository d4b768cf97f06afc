package com.torretia.util;

import org.json.JSONObject;

public abstract interface GetJSONListener
{
  /**
   * Receives the JSON result when a remote call completes.
   */
  public abstract void onRemoteCallComplete(JSONObject result);
}
