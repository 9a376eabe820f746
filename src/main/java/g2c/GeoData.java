/*
 * Holds one latitude/longitude pair, which G2C fills in degrees.
 */
package g2c;

/**
 * 經緯度資料
 */
public class GeoData{
	public double lon;
	public double lat;
	public GeoData(double lat, double lon){
		this.lat=lat;
		this.lon=lon;
	}
}
