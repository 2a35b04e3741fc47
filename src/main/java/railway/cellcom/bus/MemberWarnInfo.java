/*
 * Holds six string fields with getters, setters, value-based equals and hashCode over all six, and
 * a clone that rebuilds the object through the full constructor. The no-argument constructor
 * leaves every field null, so such an instance equals any other instance whose fields are all
 * null.
 */
package railway.cellcom.bus;

import java.io.Serializable;

public class MemberWarnInfo implements  Cloneable,Serializable{
    private static final long serialVersionUID = -668669444581774680L;
    String result,weather,ride,arrivetime1,arrivetime2,get_tickets_time;
    /**
     * Leaves all six fields null; the hashCode of such an instance is 31^6 = 887503681, since each
     * null field adds 0 to the starting 1.
     */
    public MemberWarnInfo() {
    }
    /**
     * All parameters are Strings, so the compiler does not catch swapped arguments; clone passes
     * them in this same order.
     */
    public MemberWarnInfo(String result, String weather, String ride,
            String arrivetime1, String arrivetime2, String get_tickets_time) {
        super();
        this.result = result;
        this.weather = weather;
        this.ride = ride;
        this.arrivetime1 = arrivetime1;
        this.arrivetime2 = arrivetime2;
        this.get_tickets_time = get_tickets_time;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((arrivetime1 == null) ? 0 : arrivetime1.hashCode());
        result = prime * result
                + ((arrivetime2 == null) ? 0 : arrivetime2.hashCode());
        result = prime * result
                + ((get_tickets_time == null) ? 0 : get_tickets_time.hashCode());
        // The local int named result shadows the field, so the field has to be read as this.result
        // here; a bare result would refer to the running int and would not compile against null.
        result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
        result = prime * result + ((ride == null) ? 0 : ride.hashCode());
        result = prime * result + ((weather == null) ? 0 : weather.hashCode());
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
        MemberWarnInfo other = (MemberWarnInfo) obj;
        if (arrivetime1 == null) {
            if (other.arrivetime1 != null)
                return false;
        } else if (!arrivetime1.equals(other.arrivetime1))
            return false;
        if (arrivetime2 == null) {
            if (other.arrivetime2 != null)
                return false;
        } else if (!arrivetime2.equals(other.arrivetime2))
            return false;
        if (get_tickets_time == null) {
            if (other.get_tickets_time != null)
                return false;
        } else if (!get_tickets_time.equals(other.get_tickets_time))
            return false;
        // No local shadows result inside equals, so the bare name refers to the field here.
        if (result == null) {
            if (other.result != null)
                return false;
        } else if (!result.equals(other.result))
            return false;
        if (ride == null) {
            if (other.ride != null)
                return false;
        } else if (!ride.equals(other.ride))
            return false;
        if (weather == null) {
            if (other.weather != null)
                return false;
        } else if (!weather.equals(other.weather))
            return false;
        return true;
    }
    
    /**
     * Setters change fields that equals and hashCode read, so an instance should not be changed
     * while it sits in a hash-based set or serves as a map key.
     */
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public String getWeather() {
        return weather;
    }
    public void setWeather(String weather) {
        this.weather = weather;
    }
    public String getRide() {
        return ride;
    }
    public void setRide(String ride) {
        this.ride = ride;
    }
    public String getArrivetime1() {
        return arrivetime1;
    }
    public void setArrivetime1(String arrivetime1) {
        this.arrivetime1 = arrivetime1;
    }
    public String getArrivetime2() {
        return arrivetime2;
    }
    public void setArrivetime2(String arrivetime2) {
        this.arrivetime2 = arrivetime2;
    }
    public String getGet_tickets_time() {
        return get_tickets_time;
    }
    public void setGet_tickets_time(String get_tickets_time) {
        this.get_tickets_time = get_tickets_time;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copies through the constructor, so the declared CloneNotSupportedException is never
        // thrown, and the copy shares the same immutable String values.
        return new MemberWarnInfo(result, weather, ride, arrivetime1, arrivetime2, get_tickets_time);
    }

}
