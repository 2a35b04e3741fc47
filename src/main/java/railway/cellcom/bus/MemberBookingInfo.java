/*
 * Holds one booking as nineteen string fields, with value-based equals and hashCode over all
 * nineteen and a clone that rebuilds the object through the full constructor. Because equality and
 * hashing read every field, two instances match only when each field is equal or both are null,
 * and an instance works as a set element or map key as long as its fields are not changed while it
 * is stored. It is Serializable, so its fields also make up its serialized form.
 */
package railway.cellcom.bus;

import java.io.Serializable;

public class MemberBookingInfo implements  Cloneable,Serializable{
    /**
     * Fixed explicitly, so recompiling after field changes keeps the serialized stream identity;
     * changing this number makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -668669444581774680L;
    /**
     * Package-private and not final, so code in the same package can reassign them; every one of
     * them takes part in equals and hashCode.
     */
    String aid,traindate,fromstation,tostation,checi,
    seattype,traincount,cardno1,cardno2,cardno3,
    status,logintime,orderno,traincode,ticketprice,
    noseatcount,limittime,orderstate,ordertime;
    /**
     * All nineteen parameters are Strings, so swapping two arguments compiles without complaint;
     * the order here matches the field declaration and is the order clone passes them in.
     */
    public MemberBookingInfo(String aid, String traindate,
            String fromstation, String tostation, String checi,
            String seattype, String traincount, String cardno1, String cardno2,
            String cardno3, String status, String logintime, String orderno,
            String traincode, String ticketprice, String noseatcount,
            String limittime, String orderstate, String ordertime) {
        super();
        this.aid = aid;
        this.traindate = traindate;
        this.fromstation = fromstation;
        this.tostation = tostation;
        this.checi = checi;
        this.seattype = seattype;
        this.traincount = traincount;
        this.cardno1 = cardno1;
        this.cardno2 = cardno2;
        this.cardno3 = cardno3;
        this.status = status;
        this.logintime = logintime;
        this.orderno = orderno;
        this.traincode = traincode;
        this.ticketprice = ticketprice;
        this.noseatcount = noseatcount;
        this.limittime = limittime;
        this.orderstate = orderstate;
        this.ordertime = ordertime;
    }
    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same nineteen fields that equals compares, with a null
        // field adding 0. Worked case: with only aid set to "a" (hash 97) and all else null, the
        // first step gives 31 * 1 + 97 = 128, and each of the remaining eighteen steps multiplies
        // by 31 and adds 0, giving 128 * 31^18 with int overflow wrapping silently.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((aid == null) ? 0 : aid.hashCode());
        result = prime * result + ((cardno1 == null) ? 0 : cardno1.hashCode());
        result = prime * result + ((cardno2 == null) ? 0 : cardno2.hashCode());
        result = prime * result + ((cardno3 == null) ? 0 : cardno3.hashCode());
        result = prime * result + ((checi == null) ? 0 : checi.hashCode());
        result = prime * result
                + ((fromstation == null) ? 0 : fromstation.hashCode());
        result = prime * result
                + ((limittime == null) ? 0 : limittime.hashCode());
        result = prime * result
                + ((logintime == null) ? 0 : logintime.hashCode());
        result = prime * result
                + ((noseatcount == null) ? 0 : noseatcount.hashCode());
        result = prime * result + ((orderno == null) ? 0 : orderno.hashCode());
        result = prime * result
                + ((orderstate == null) ? 0 : orderstate.hashCode());
        result = prime * result
                + ((ordertime == null) ? 0 : ordertime.hashCode());
        result = prime * result
                + ((seattype == null) ? 0 : seattype.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result
                + ((ticketprice == null) ? 0 : ticketprice.hashCode());
        result = prime * result
                + ((tostation == null) ? 0 : tostation.hashCode());
        result = prime * result
                + ((traincode == null) ? 0 : traincode.hashCode());
        result = prime * result
                + ((traincount == null) ? 0 : traincount.hashCode());
        result = prime * result
                + ((traindate == null) ? 0 : traindate.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing runtime classes, not using instanceof, means a subclass instance never equals
        // a plain MemberBookingInfo even with identical fields, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        MemberBookingInfo other = (MemberBookingInfo) obj;
        // Each field check treats two nulls as equal and a null against a non-null as unequal; the
        // first mismatching field ends the comparison with false.
        if (aid == null) {
            if (other.aid != null)
                return false;
        } else if (!aid.equals(other.aid))
            return false;
        if (cardno1 == null) {
            if (other.cardno1 != null)
                return false;
        } else if (!cardno1.equals(other.cardno1))
            return false;
        if (cardno2 == null) {
            if (other.cardno2 != null)
                return false;
        } else if (!cardno2.equals(other.cardno2))
            return false;
        if (cardno3 == null) {
            if (other.cardno3 != null)
                return false;
        } else if (!cardno3.equals(other.cardno3))
            return false;
        if (checi == null) {
            if (other.checi != null)
                return false;
        } else if (!checi.equals(other.checi))
            return false;
        if (fromstation == null) {
            if (other.fromstation != null)
                return false;
        } else if (!fromstation.equals(other.fromstation))
            return false;
        if (limittime == null) {
            if (other.limittime != null)
                return false;
        } else if (!limittime.equals(other.limittime))
            return false;
        if (logintime == null) {
            if (other.logintime != null)
                return false;
        } else if (!logintime.equals(other.logintime))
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
        if (orderstate == null) {
            if (other.orderstate != null)
                return false;
        } else if (!orderstate.equals(other.orderstate))
            return false;
        if (ordertime == null) {
            if (other.ordertime != null)
                return false;
        } else if (!ordertime.equals(other.ordertime))
            return false;
        if (seattype == null) {
            if (other.seattype != null)
                return false;
        } else if (!seattype.equals(other.seattype))
            return false;
        if (status == null) {
            if (other.status != null)
                return false;
        } else if (!status.equals(other.status))
            return false;
        if (ticketprice == null) {
            if (other.ticketprice != null)
                return false;
        } else if (!ticketprice.equals(other.ticketprice))
            return false;
        if (tostation == null) {
            if (other.tostation != null)
                return false;
        } else if (!tostation.equals(other.tostation))
            return false;
        if (traincode == null) {
            if (other.traincode != null)
                return false;
        } else if (!traincode.equals(other.traincode))
            return false;
        if (traincount == null) {
            if (other.traincount != null)
                return false;
        } else if (!traincount.equals(other.traincount))
            return false;
        if (traindate == null) {
            if (other.traindate != null)
                return false;
        } else if (!traindate.equals(other.traindate))
            return false;
        // Reached only when all nineteen fields matched, which keeps hash codes equal for equal
        // objects because hashCode reads the same fields.
        return true;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds the copy through the constructor instead of super.clone, so the declared
        // CloneNotSupportedException is never actually thrown; the copy shares the same String
        // objects, and since String is immutable, reassigning a field on one instance leaves the
        // other unchanged.
        return new MemberBookingInfo(aid, traindate, fromstation, tostation, checi, seattype, traincount, cardno1, cardno2, cardno3, status, logintime, orderno, traincode, ticketprice, noseatcount, limittime, orderstate, ordertime);
    }

}
