/*
 * Builds IDs as module prefix, today's yyyyMMdd date, a sequence number and ten random hex
 * characters, using shared static generators.
 */
package railway.cellcom.bus.db.uid;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegistoryUID {
	
	public static final String THE_ROOT_UID="Root-I am the root";
	public static String _YYYYMMDD="yyyyMMdd";
	
	static String module_name="RW";
	private static int uuid_len_10=10;
	private static IDGenerator generator_guid= new RandomStringIDGenerator(uuid_len_10);
	private static int seq_start_100000=100000;
	private static IDGenerator generator_seq= new SequentialIDGenerator(seq_start_100000);
	/**
	 * Relies on the fields above being initialized first; with these values it is 2+8+6+10 = 26,
	 * holding while the counter stays six digits (up to 999999).
	 */
	public final static int UID_Length=module_name.length()+_YYYYMMDD.length()+String.valueOf(seq_start_100000).length()+uuid_len_10;
	
	private static String today(){
		SimpleDateFormat sdf=new SimpleDateFormat(_YYYYMMDD);
		return sdf.format(new Date());
	}
	
	public static String nextUid(){
		return module_name+today()+generator_seq.nextId()+generator_guid.nextId();
	}
	
	public static void main(String[] args) {
		System.out.println(RegistoryUID.nextUid());
	}
}
