package g2c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Scanner;

public class Main{
	public static void main(String[] args){
		G2C g=new G2C();

		try{
			String s;
			// The first line is read and discarded.
			Scanner sc= new Scanner(new FileInputStream(new File("kl_route_details_out.txt")),"UTF-8");
			sc.useDelimiter("\n");
			s=sc.next();
			OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(new File("kl_route_details_out_convert.txt")),"UTF-8");

			float northing=0;
			float easting=0;
			GeoData gl;
			String[] sl;
			sc.nextLine();
			try{
				while(sc.hasNextLine()){
					s=sc.nextLine();
					String s2= s;
					sl=s.split("\t");
					// Lines with fewer than two tab-separated fields are written out unchanged.
					if(sl.length>=2){
						// The last field is the northing and the one before it the easting. A non-numeric field
						// throws and stops all remaining lines; the lines before it are kept.
						northing=Float.valueOf(sl[sl.length-1]);
						easting=Float.valueOf(sl[sl.length-2]);
						gl=g.CentamapToGoogle(northing, easting);
						s2=s+"\t"+String.valueOf(gl.lat)+"\t"+String.valueOf(gl.lon);
					}
					fw.write(s2+"\n");
					System.out.println(s2);
				}
			}finally{
				fw.close();
				sc.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
