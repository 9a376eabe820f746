/*
 * Bundles the three values RadiusValue computes for one latitude.
 */
package g2c;

public class Radius{
	public double v;
	public double p;
	public double u;

	public Radius(){
	}

	public Radius(double v, double p, double u){
		this.v=v;
		this.p=p;
		this.u=u;
	}
}
