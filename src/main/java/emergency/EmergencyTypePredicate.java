/*
 * Stream filter that keeps EmergencyData rows whose defaultEmergency equals the type given at
 * construction; any other object type fails the cast.
 */
package emergency;

import java.util.function.Predicate;

public final class EmergencyTypePredicate implements Predicate {
    
    public final int emergencyType;
    
    public EmergencyTypePredicate(int emergencyType) {
        this.emergencyType = emergencyType;
    }
    
    @Override
    public final boolean test(Object obj) {
        EmergencyData data = (EmergencyData) obj;
        return data.defaultEmergency == this.emergencyType;
    }
}
