// Stand-in for the AMap search service's suggested city (the stand-in service suggests none).
package com.amap.api.services.core;

public class SuggestionCity {
}
