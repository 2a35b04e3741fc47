/*
 * Holds one booking result of four text fields, idmode, orderno, noseatcount and price, and is
 * built by BookingReceiptXmlParser from data/parambuf/info elements. equals and hashCode both use
 * all four fields, so equal receipts hash alike. clone copies through the constructor, and toXml
 * writes part of the record back as an info element.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 预订成功抢到车票 实体.
 */
public class BookingReceipt implements Serializable{

	/**
	 * Fixed so that serialized receipts stay readable across builds of this class.
	 */
	private static final long serialVersionUID = -8291534181679746887L;
	/** 标识 */
    private String idmode;					
    /** 单号 */
    private String orderno;				
    private String noseatcount;				
    /** 价格 */
    private String price;				
	
    public BookingReceipt(){}
    
    /**
     * Stores the four values as given, nulls included; clone relies on this constructor.
     */
    public BookingReceipt(String idmode, String orderno, String noseatcount, String price){
		this.idmode = idmode;
		this.orderno = orderno;
		this.noseatcount = noseatcount;
		this.price = price;
	}

	public String getIdmode() {
		return idmode;
	}

	public void setIdmode(String idmode) {
		this.idmode = idmode;
	}
	
	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	

    /**
     * Folds the fields with multiplier 31, treating null as 0. With all four fields null, the
     * result goes 1, 31, 961, 29791, 923521, so the all-null hash is 923521.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((idmode == null) ? 0 : idmode.hashCode());
        result = prime * result + ((noseatcount == null) ? 0 : noseatcount.hashCode());
        result = prime * result + ((orderno == null) ? 0 : orderno.hashCode());
        result = prime * result + ((price == null) ? 0 : price.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BookingReceipt other = (BookingReceipt) obj;
        if (idmode == null) {
            if (other.idmode != null)
                return false;
        } else if (!idmode.equals(other.idmode))
            return false;
        if (noseatcount == null) {
            if (other.noseatcount != null)
                return false;
        } else if (!noseatcount.equals(other.noseatcount))
            return false;
        if (orderno == null) {
            if (other.orderno != null)
                return false;
        } else if (!orderno.equals(other.orderno))
            return false;
        if (price == null) {
            if (other.price != null)
                return false;
        } else if (!price.equals(other.price))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Leaves out price, so two receipts that differ only in price print the same.
        return "BookingReceipt [idmode=" + idmode + ", orderno=" + orderno + "noseatcount=" + noseatcount + "]";
    }

    /**
     * Writes idmode, orderno and noseatcount inside an info element but not price. A null field is
     * written as the text "null", because StringBuffer.append prints null that way.
     */
    public String toXml() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("<info>").append("<idmode>").append(idmode).append("</idmode>");
        sbuf.append("<orderno>").append(orderno).append("</orderno>");
        sbuf.append("<noseatcount>").append(noseatcount).append("</noseatcount>");
        sbuf.append("</info>");
        return sbuf.toString();
    }
    
    /**
     * The class does not implement Cloneable, so super.clone would throw; building a new instance
     * through the constructor avoids that. Being protected, clone is still callable from the
     * parser in the same package.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
    	BookingReceipt beClone = new BookingReceipt(this.getIdmode(), this.getOrderno(), this.getNoseatcount(), this.getPrice());
    	return beClone;
    }

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNoseatcount() {
		return noseatcount;
	}

	public void setNoseatcount(String noseatcount) {
		this.noseatcount = noseatcount;
	}
    
}
