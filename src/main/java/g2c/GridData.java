/*
 * Holds one grid northing N and easting E, in metres.
 */
package g2c;

/**
 * 座標網格資料
 */
public class GridData{
	public double N=0;
	public double E=0;

	public GridData(double N, double E){
		this.N=N;
		this.E=E;
	}
}
