/*
 * Converts between latitude/longitude in degrees and a grid northing/easting through the one
 * shared pDB80 parameter set. The forward path adds series terms around the reference point to N0
 * and E0. The inverse path iterates on latitude until the meridian arc matches the northing, then
 * corrects for easting. The public entry points apply a fixed 175/265 offset in opposite
 * directions.
 */
package g2c;

public class G2C{
	ConvertParm pDB80=new ConvertParm();

	/**
	 * The offsets are the exact reverse of those in GoogleToCentamap.
	 */
	public GeoData CentamapToGoogle(double northing, double easting){
		GridData g=new GridData(northing-175,easting+265);
		return GridToLatLon(pDB80,g);
	}

	public GridData GoogleToCentamap(double lat, double lon){
		// Callers pass degrees, while LatLonToGrid works in radians.
		GridData g=LatLonToGrid(pDB80,toRad(lat),toRad(lon));
		g.N+=175;
		g.E-=265;
		return g;
	}

	public double GridEDistance(ConvertParm p, double lat, double lon){
		double d=lon-p.lon;
		double t=Math.tan(lat);
		double deltaE=p.m0*p.vs*((d*Math.cos(lat))+(d*d*d/6*Math.cos(lat)*Math.cos(lat)*Math.cos(lat)*(p.us-t*t)));
		return deltaE;
	}

	public double GridNDistance(ConvertParm p, double lat, double lon){
		double d=lon-p.lon;
		double m=MeritDist(p,lat);
		double deltaN=m-p.BigM0+p.vs*(d*d/2*Math.sin(lat)*Math.cos(lat));
		double n=p.m0*deltaN;
		return n;
	}

	/**
	 * 將座標網格座標轉經緯度
	 * @param p 轉換參數
	 * @param g 座標網格資料
	 * @return GeoData
	 */
	public GeoData GridToLatLon(ConvertParm p, GridData g){
		double deltaE=g.E-p.E0;
		double deltaN=g.N-p.N0;
		double phaii=p.lat;
		double phaii0=0;
		double deltaPhaii=0;
		double t0;
		// Each pass adds the last step to phaii, measures the remaining northing gap t0, and sets
		// the next step to t0/v; phaii0 stays 0, so the loop stops once the gap drops below 1e-8
		// metres.
		do{
			phaii+=deltaPhaii;
			t0=deltaN-(MeritDist(p,phaii)-p.BigM0);
			deltaPhaii=t0/(RadiusValue(p,phaii).v);
		}while(Math.abs(t0)-phaii0>=0.00000001);
		double sp=1/Math.cos(phaii);
		double t=Math.tan(phaii);
		double v=RadiusValue(p,phaii).v;
		double u=RadiusValue(p,phaii).u;
		double p0=RadiusValue(p,phaii).p;
		// Series terms in deltaE correct the converged latitude phaii, and both results stay in
		// radians until toDeg.
		double lon=p.lon+(deltaE/(p.m0*v))*sp-((sp)*(deltaE*deltaE*deltaE/(v*v*v*(6*p.m0*p.m0*p.m0)))*(u+2*t*t));
		double lat=phaii-(deltaE*deltaE/(2*p.m0*v)*t/(p.m0*p0));
		return new GeoData(toDeg(lat),toDeg(lon));
	}

	/**
	 * 將經緯度轉座標網格座標
	 * @param p 轉換參數
	 * @param lat 緯度(弧度)
	 * @param lon 經度(弧度)
	 * @return GridData
	 */
	public GridData LatLonToGrid(ConvertParm p, double lat, double lon){
		double N=p.N0+GridNDistance(p,lat,lon);
		double E=p.E0+GridEDistance(p,lat,lon);
		return new GridData(N,E);
	}

	public double MeritDist(ConvertParm p, double lat){
		return p.a*(p.A0*lat-p.A2*Math.sin(2*lat)+p.A4*Math.sin(4*lat));
	}

	public Radius RadiusValue(ConvertParm p, double lat){
		// v and p0 are the prime-vertical and meridian radii of curvature at lat, and u is their
		// ratio.
		double v=p.a/Math.sqrt(1-p.e2*(Math.sin(lat)*Math.sin(lat)));
		double p0=p.a*(1-p.e2)/Math.pow((1-(p.e2*Math.sin(lat)*Math.sin(lat))),1.5);
		double u=v/p0;
		return new Radius(v,p0,u);
	}

	public double toDeg(double d){
		return d*180/Math.PI;
	}
	public double toRad(double d){
		return d/180*Math.PI;
	}
}
