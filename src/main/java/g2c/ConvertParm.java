/*
 * Holds one fixed set of ellipsoid and reference-point constants, with angles in radians and
 * lengths in metres, that G2C reads for every conversion; each new instance starts with the same
 * values.
 */
package g2c;

/**
 * 轉換參數
 */
public class ConvertParm{
	public double        lat  = 0.3894201898106442; // 參考點緯度(弧度)
	public double        lon  = 1.9927917296157078; // 參考點經度(弧度)
	public double        N0   = 819069.8;          // 縱座標(公尺)
	public double        E0   = 836694.05;         // 橫座標(公尺)
	public double        m0   = 1;                 // 比例參數
	public double        BigM0= 2468395.723;       // 子午線長
	public double        f    = 0.003367003367003367; // 偏平率
	public double        e2   = 0.006722670022;   // 離心率平方
	public double        e4   = 4.519429222469748e-05; // 離心率四次方
	public double        a    = 6378388;          // 橢球長半軸
	public double        vs   = 6381480.5;
	public double        ps   = 6359840.76;
	public double        us   = 1.00340256;
	/**
	 * A0, A2 and A4 are the series coefficients MeritDist combines, scaled by a, into meridian arc
	 * length.
	 */
	public double        A0   = 0.998317214012052;
	public double        A2   = 0.0025252382231460654;
	public double        A4   = 0.000002648103060040868;
}
