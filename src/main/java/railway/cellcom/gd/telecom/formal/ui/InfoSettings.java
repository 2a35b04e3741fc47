/*
 * Keeps seventeen lists of recently entered query values in SharedPreferences, each as one
 * comma-terminated string under its own key. Each getter splits its string on commas; each setter
 * appends a value not yet present, first dropping the oldest once ten are stored, and commits at
 * once. No method reads or writes another method pair's key, so lists with similar contents stay
 * independent.
 */
package railway.cellcom.gd.telecom.formal.ui;

import android.content.SharedPreferences;

public class InfoSettings
{
   SharedPreferences  mSettings;
   SharedPreferences.Editor mEditor;
   public InfoSettings(SharedPreferences settings)
   {
       mSettings=settings;
       // One editor reused by every setter; each setter commits right after its put, so no edit is
       // left pending between calls.
       mEditor=mSettings.edit();
   }
   //次常用查询车次
  public String [] getTimeCheci(){
	   // With nothing stored, the empty default splits into a one-element array holding "", not an
	   // empty array; split drops trailing empty strings, so "A,B," gives [A, B].
	   String timeCheciStr= mSettings.getString("TimeCheci", "");
	   String [] timeCheciList=timeCheciStr.split(",");
	   return timeCheciList;
   }
   public void setTimeTimeCheci(String checi){
	   String timeCheci=mSettings.getString("TimeCheci", "");
	   // Wrapping both sides in commas matches whole entries only: stored "XA," and value "A"
	   // compare ",XA," with ",A,", which differs, so A is still added; a repeat leaves the list
	   // and its order unchanged.
	   if((","+timeCheci).indexOf(","+checi+",")==-1){
	   // The split only counts entries; an empty list counts as one here, which never reaches the
	   // trim.
	   String [] timeCheciList=timeCheci.split(",");
	   // Exactly ten triggers the trim, cutting the first entry up to its comma, so after
	   // appending the list holds ten again: "a0,...,a9," becomes "a1,...,a9," plus the new value.
	   if(timeCheciList.length==10){
			timeCheci=timeCheci.substring(
					timeCheci.indexOf(",") + 1);
	   }
	   // New entries go at the end, so getters return the oldest first and the newest last.
	   timeCheci=timeCheci+checi+",";
	   mEditor.putString("TimeCheci", timeCheci);
	   mEditor.commit();
	   }
   }
   //次常用查询起始站点
   public String [] getTimeZhanDian(){
	   // Same comma-terminated format, under key TimeZhanDian.
	   String timeCheciStr= mSettings.getString("TimeZhanDian", "");
	   String [] timeZhanDianList=timeCheciStr.split(",");
	   return timeZhanDianList;
   }
   public void setTimeTimeTimeZhanDian(String zhandian){
	   String timeZhandian=mSettings.getString("TimeZhanDian", "");
	   // A value containing a comma is stored as written but read back by the getter as two
	   // separate entries.
	   if((","+timeZhandian).indexOf(","+zhandian+",")==-1){
	   String [] timeZhandianList=timeZhandian.split(",");
	   if(timeZhandianList.length==10){
		   timeZhandian=timeZhandian.substring(
				   timeZhandian.indexOf(",") + 1);
	   }
	   timeZhandian=timeZhandian+zhandian+",";
	   mEditor.putString("TimeZhanDian", timeZhandian);
	   mEditor.commit();
	   }
   }
  //常用ZWD查询起点
  public String [] getZWDstart(){
 	  // Key ZWDstart; returns [""] until the first setZWDstart call.
 	  String ZWDStartStr= mSettings.getString("ZWDstart", "");
 	  String [] ZWDStartList=ZWDStartStr.split(",");
 	  return ZWDStartList;
  }
  public void setZWDstart(String start){
 	 String zwdstart=mSettings.getString("ZWDstart", "");
 	  // When start is already listed, nothing is put and no commit happens.
 	  if((","+zwdstart).indexOf(","+start+",")==-1){
 	   String [] zwdstartlist=zwdstart.split(",");
 	   if(zwdstartlist.length==10){
 		  zwdstart=zwdstart.substring(zwdstart.indexOf(",") + 1);
 	   }
 	   zwdstart=zwdstart+start+",";
 	   mEditor.putString("ZWDstart", zwdstart);
 	   mEditor.commit();
 	  }
  }
  //常用ZWD查询终点
  public String [] getZWDend(){
 	  // Key ZWDend, kept apart from the ZWDstart list.
 	  String ZWDendStr= mSettings.getString("ZWDend", "");
 	  String [] ZWDendList=ZWDendStr.split(",");
 	  return ZWDendList;
  }
  public void setZWDend(String end){
 	 String zwdend=mSettings.getString("ZWDend", "");
 	  // Same whole-entry duplicate test as the other setters.
 	  if((","+zwdend).indexOf(","+end+",")==-1){
 	   String [] zwdendlist=zwdend.split(",");
 	   if(zwdendlist.length==10){
 		  zwdend=zwdend.substring(zwdend.indexOf(",") + 1);
 	   }
 	   zwdend=zwdend+end+",";
 	   mEditor.putString("ZWDend", zwdend);
 	   mEditor.commit();
 	  }
   }
  /*常用ZWD查询车次*/
  public String [] getZWDcheci(){
	  // Key ZWDcheci, separate from the TimeCheci and BookingCheci lists, so one value can appear
	  // in each.
	  String ZWDcheciStr= mSettings.getString("ZWDcheci", "");
	  String [] zwdcheciList=ZWDcheciStr.split(",");
	  return zwdcheciList;
  }
  public void setZWDcheci(String checi){
	 String zwdcheci=mSettings.getString("ZWDcheci", "");
	  if((","+zwdcheci).indexOf(","+checi+",")==-1){
	   String [] zwdCheciList=zwdcheci.split(",");
	   // A stored list longer than ten is never shortened here, because only a count of exactly
	   // ten triggers the trim.
	   if(zwdCheciList.length==10){
	       zwdcheci=zwdcheci.substring(zwdcheci.indexOf(",") + 1);
	   }
	   zwdcheci=zwdcheci+checi+",";
      mEditor.putString("ZWDcheci", zwdcheci);
	   mEditor.commit();
	  }
}

 //常用证件号
   public String [] getCardNo()
   {
	   // Key CardNo; entries come back in insertion order.
	   String CardNoList=mSettings.getString("CardNo", "");
	   String [] CardNolist=CardNoList.split(",");
	   return CardNolist;
   }
   public void setCardNo(String Cardno)
   {
	   String CardNostr=mSettings.getString("CardNo", "");
	   // The comparison is exact, so "a1" and " a1" are kept as two different entries.
	   if((","+CardNostr).indexOf(","+Cardno+",")==-1)
       {
	   String [] CardNolist=CardNostr.split(",");
	   if(CardNolist.length==10){
		   // With fewer than ten entries this is skipped: "p,q," plus r becomes "p,q,r,".
		   CardNostr=CardNostr.substring(CardNostr.indexOf(",")+1);
	   }
	   CardNostr=CardNostr+Cardno+",";
	   mEditor.putString("CardNo", CardNostr);
	   mEditor.commit();
       }
   }
  //常用记录查询始发站点
   public String[] getTimeStart(){
	   // Key TimeStart.
	   String TimeStartList=mSettings.getString("TimeStart", "");
	   String [] timeStartList=TimeStartList.split(",");
	   return timeStartList;
   }
   public void setTimeStart(String start)
   {
	   String timeStart=mSettings.getString("TimeStart", "");
	   if((","+timeStart).indexOf(","+start+",")==-1)
	   {
	    String [] timeStartList=timeStart.split(",");
	    if(timeStartList.length==10){
	    	timeStart=timeStart.substring(
	    			timeStart.indexOf(",") + 1);
	    }
	    // From an empty list the result is just the value and a comma, for example "s,".
	    timeStart=timeStart+start+",";
	    mEditor.putString("TimeStart", timeStart);
	    mEditor.commit();
	   }
   }
   //次常用记录查询终点
   public String [] getTimeEnd()
   {
	   // Key TimeEnd, separate from TimeStart.
	   String TimeEndList=mSettings.getString("TimeEnd", "");
	   String [] timeEndList=TimeEndList.split(",");
	   return timeEndList;
   }
   public void setTimeEnd(String end)
   {
	 String timeEnd=mSettings.getString("TimeEnd", "");
	 if((","+timeEnd).indexOf(","+end+",")==-1)
	 {
	   String[]  timeEndList=timeEnd.split(",");
	   if(timeEndList.length==10)
	   {
		 // indexOf finds the first comma, so substring keeps everything after the oldest entry.
		 timeEnd=timeEnd.substring(timeEnd.indexOf(",")+1);
	   }
	   timeEnd=timeEnd+end+",";
	   mEditor.putString("TimeEnd", timeEnd);
	   mEditor.commit();
	 }
   }
   //保存常用XingBaoNo号
	public String[] getXingBaoNo() {
		// Key XingBaoNo.
		String xbnoStr = mSettings.getString("XingBaoNo", "");
		String xbnoList[] = xbnoStr.split(",");
		return xbnoList;
	}
	public void setXingBaoNo(String xb_no) {
		String xbno=mSettings.getString("XingBaoNo", "");
		// Re-entering an existing value does not move it to the end; its position stays where it
		// was first added.
		if((","+xbno).indexOf(","+xb_no+",")==-1)
		{
			String [] xbnoList=xbno.split(",");
			if(xbnoList.length ==10){
				xbno=xbno.substring(xbno.indexOf(",") + 1);
			}
			xbno=xbno + xb_no + ",";
			mEditor.putString("XingBaoNo", xbno);
			mEditor.commit();
		}
	}
	
	//保存常用余票起始站点
	public String [] getYuPiaoStart(){
		// Key YuPiaoStart.
		String YuPiaoStartList=mSettings.getString("YuPiaoStart", "");
		String [] yupiaoStartList=YuPiaoStartList.split(",");
		return yupiaoStartList;
	}
	public void setYuPiaoStart(String start){
		String yupiaoStart=mSettings.getString("YuPiaoStart", "");
		// Same ten-entry limit and whole-entry duplicate test as the other lists.
		if((","+yupiaoStart).indexOf(","+start+",")==-1){
		    String []yupiaoStartList = yupiaoStart.split(",");
		    if(yupiaoStartList.length==10){
			//删除第一个
		    	yupiaoStart=yupiaoStart.substring(yupiaoStart.indexOf(",") + 1);
		   }
		   yupiaoStart =yupiaoStart+start+",";
		   mEditor.putString("YuPiaoStart", yupiaoStart);
		   mEditor.commit();
		}
	}
	
	//保存常用余票终点
	public String [] getYuPiaoEnd(){
		// Key YuPiaoEnd.
		String YuPiaoEndList=mSettings.getString("YuPiaoEnd", "");
		String [] yupiaoEndList=YuPiaoEndList.split(",");
		return yupiaoEndList;
	}
	public void setYuPiaoEnd(String end){
		String yupiaoEnd=mSettings.getString("YuPiaoEnd", "");
		if((","+yupiaoEnd).indexOf(","+end+",")==-1){
		    String []yupiaoEndList = yupiaoEnd.split(",");
		    if(yupiaoEndList.length==10){
			//删除第一个
		    	yupiaoEnd=yupiaoEnd.substring(yupiaoEnd.indexOf(",") + 1);
		   }
		   yupiaoEnd =yupiaoEnd+end+",";
		   mEditor.putString("YuPiaoEnd", yupiaoEnd);
		   mEditor.commit();
		}
	}
	//保存常用预订始发站名称
	public String[] getBookingStart() {
		// Key BookingStart.
		String ypStartStr = mSettings.getString("BookingStart", "");
		String ypStartList[] = ypStartStr.split(",");
		return ypStartList;
	}

	public void setBookingStart(String start) {
		String bookingStart = mSettings.getString("BookingStart", "");
		if (("," + bookingStart).indexOf("," + start + ",") == -1) {
			String[] bookingStartList = bookingStart.split(",");
			// Trims only from the front, so the entry dropped is always the one added earliest.
			if (bookingStartList.length == 10) {
				bookingStart = bookingStart.substring(
						bookingStart.indexOf(",") + 1);
			}
			bookingStart = bookingStart + start + ",";
			mEditor.putString("BookingStart", bookingStart);
			mEditor.commit();
		}
	}

	// 保存常用预订终点站名称
	public String[] getBookingEnd() {
		// Key BookingEnd.
		String ypEndStr = mSettings.getString("BookingEnd", "");
		String ypEndList[] = ypEndStr.split(",");
		return ypEndList;
	}

	public void setBookingEnd(String end) {
		String bookingEnd = mSettings.getString("BookingEnd", "");
		if (("," + bookingEnd).indexOf("," + end + ",") == -1) {
			String[] bookingEndList = bookingEnd.split(",");
			if (bookingEndList.length == 10) {
				// 删除第一个
				bookingEnd = bookingEnd.substring(
						bookingEnd.indexOf(",") + 1);
			}
			bookingEnd = bookingEnd + end + ",";
			mEditor.putString("BookingEnd", bookingEnd);
			mEditor.commit();
		}
	}

	// 保存常用预订车次信息
	public String[] getBookingCheci() {
		// Key BookingCheci.
		String bookingCheciStr = mSettings.getString("BookingCheci", "");
		String bookingCheciList[] = bookingCheciStr.split(",");
		return bookingCheciList;
	}

	public void setBookingCheci(String checi) {
		String bookingCheci = mSettings.getString("BookingCheci", "");
		if (("," + bookingCheci).indexOf("," + checi + ",") == -1) {
			String[] bookingCheciList = bookingCheci.split(",");
			if (bookingCheciList.length == 10) {
				// 删除第一个
				bookingCheci = bookingCheci.substring(
						bookingCheci.indexOf(",") + 1);
			}
			bookingCheci = bookingCheci + checi + ",";
			mEditor.putString("BookingCheci", bookingCheci);
			mEditor.commit();
		}
	}
	//保存常用预订查询订单号  
   public String [] getBookingDD_find(){
	   // Key BookingDDFindNo.
	   String ddnoStr= mSettings.getString("BookingDDFindNo", "");
	   String ddnoList[]=ddnoStr.split(",");
	   return ddnoList;
   }
   
   public void setBookingDD_find(String ddno){
	   String dd_no=mSettings.getString("BookingDDFindNo", "");
	    // The value is compared and stored as given, with no trimming or case folding.
	    if((","+dd_no).indexOf(","+ddno+",")==-1){
	    	String []ddnoList=dd_no.split(",");
	    	if(ddnoList.length==10){
	    		dd_no=dd_no.substring(dd_no.indexOf(",")+1);
	    	}
	    	dd_no=dd_no+ddno+",";
	    	mEditor.putString("BookingDDFindNo", dd_no);
	    	mEditor.commit();
	    }
   }
 //保存常用预订注销订单号 
   public String [] getBookingDD_Cancel_No(){
	   // Key BookingDDCancelNo, separate from the BookingDDFindNo list.
	   String ddnoStr= mSettings.getString("BookingDDCancelNo", "");
	   String ddnoList[]=ddnoStr.split(",");
	   return ddnoList;
   }
   
   public void setBookingDD_Cancel_No(String ddno){
	   String dd_no=mSettings.getString("BookingDDCancelNo", "");
	    if((","+dd_no).indexOf(","+ddno+",")==-1){
	    	String []ddnoList=dd_no.split(",");
	    	if(ddnoList.length==10){
	    		dd_no=dd_no.substring(dd_no.indexOf(",")+1);
	    	}
	    	dd_no=dd_no+ddno+",";
	    	mEditor.putString("BookingDDCancelNo", dd_no);
	    	mEditor.commit();
	    }
   }
 //保存常用预订注销订单里面的证件号 
   public String [] getBookingDD_Cancel_CardNo(){
	   // Key BookingDDCancelCardNo, separate from CardNo, so values saved here do not appear in
	   // getCardNo.
	   String ddnoStr= mSettings.getString("BookingDDCancelCardNo", "");
	   String ddnoList[]=ddnoStr.split(",");
	   return ddnoList;
   }
   
   public void setBookingDD_Cancel_CardNo(String cardno){
	   String card_no=mSettings.getString("BookingDDCancelCardNo", "");
	    if((","+card_no).indexOf(","+cardno+",")==-1){
	    	String []cardnoList=card_no.split(",");
	    	if(cardnoList.length==10){
	    		card_no=card_no.substring(card_no.indexOf(",")+1);
	    	}
	    	card_no=card_no+cardno+",";
	    	mEditor.putString("BookingDDCancelCardNo", card_no);
	    	// Commits synchronously on the calling thread before returning.
	    	mEditor.commit();
	    }
   }
}
