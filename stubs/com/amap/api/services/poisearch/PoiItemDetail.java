// Stand-in for the AMap search service's POI detail (the stand-in service sends none).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
