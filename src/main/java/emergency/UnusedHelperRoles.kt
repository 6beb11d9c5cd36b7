/*
 * A single class whose integer type picks the role it plays, with delegate holding the state that
 * role works on. The type-only constructor builds that state. Type 8 wraps a type-10 object, which
 * wraps a type-9 holder of a pattern map, so matches() on type 8 calls getPattern() on type 10,
 * which reads and writes the map inside the type-9 holder. Type 12 gets a MemoTable and any other
 * type a ProjectionMap for the column methods. Each method casts delegate to what its role needs,
 * so calling it on the wrong type throws ClassCastException.
 */
package emergency

import app.calllog.CallLogProvider
import com.android.providers.contacts.sec.ProjectionMap
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper
import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc
import contacts.settings.Refreshable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.regex.Pattern

/**
 * The helpers R8 merged into EmergencyDataModel that nothing calls: [type] selects the behaviour
 * and [delegate] holds the state that behaviour works on. Type 5 and the default of construct() are
 * Gson's ObjectConstructors; 7 is the ProjectionMap builder (ProjectionMap.Builder serves its
 * callers); 8 to 10 are libphonenumber's RegexBasedMatcher over its RegexCache; 12 fills a MemoTable;
 * 13 refreshes the call log; 15 forwards to another Flow.
 */
class UnusedHelperRoles : ObjectConstructor<Any>, Refreshable, Flow<Any?> {
    @JvmField
    val type: Int
    @JvmField
    var delegate: Any? = null



    constructor(type: Int, value: Any?) {
        this.type = type
        this.delegate = value
    }

    // the flag only selects this overload; the delegate stays unset
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * refresh() casts delegate to CallLogProvider, so refresh() only works when the delegate was
     * set to a provider, as this constructor does.
     */
    constructor(callLogProvider: CallLogProvider) : this(13, callLogProvider)


    constructor(type: Int) {
        this.type = type

        when (type) {
            8 -> {
                val delegateInstance = UnusedHelperRoles(10)
                this.delegate = delegateInstance
            }
            10 -> {
                val delegateInstance = UnusedHelperRoles(9, false)
                // With access order on, get() moves an entry to the end, so entries are ordered by
                // last use. Nothing removes old entries, so every distinct pattern stays in the
                // map.
                delegateInstance.delegate = LinkedHashMap<String, Pattern>(134, 0.75f, true)
                this.delegate = delegateInstance
            }
            12 -> {
                this.delegate = MemoTable()
            }
            else -> {
                this.delegate = ProjectionMap()
            }
        }
    }




    /**
     * Queues background job 5 on the provider's facade, with a null argument.
     */
    override fun refresh() {
        (this.delegate as CallLogProvider).facade.executeBackground(5, null)
    }


    /** Type 15 forwards to another collector source; the type-16 block flow is BlockFlow. */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (delegate as Flow<Any?>).collect(collector)
    }

    override fun construct(): Any {
        when (type) {
            // Creates an instance of the delegate Class through Gson's UnsafeAllocator, which runs
            // no constructor. Any failure is rethrown as a RuntimeException that suggests an
            // InstanceCreator or a no-args constructor.
            5 -> {
                val clazz = delegate as Class<Any>
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(clazz)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + clazz + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e
                    )
                }
            }

            else -> {
                val constructor = delegate as Constructor<Any>
                try {
                    // The delegate must be a Constructor taking no arguments. An
                    // InvocationTargetException is unwrapped, so the exception the constructor
                    // itself threw becomes the cause.
                    return constructor.newInstance()
                } catch (e2: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '"
                            + ReflectionHelper.constructorToString(constructor)
                            + "' with no args",
                        e2
                    )
                } catch (e3: InvocationTargetException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '"
                            + ReflectionHelper.constructorToString(constructor)
                            + "' with no args",
                        e3.cause
                    )
                } catch (e4: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e4
                    )
                }
            }
        }
    }


    fun addKey(str: String) {
        // Maps the column to itself, so it is selected as stored.
        ProjectionMap.putColumn(this.delegate as ProjectionMap, str, str)
    }

    /**
     * For example, addAlias("n", "data1") maps n to "data1 AS n". Type 7 writes it to the
     * ProjectionMap and any other type to the MemoTable.
     */
    fun addAlias(str: String, expression: String) {
        if (type == 7) {
            ProjectionMap.putColumn(this.delegate as ProjectionMap, str, "$expression AS $str")
        } else {
            MemoTable.addColumn(this.delegate as MemoTable, str, "$expression AS $str")
        }
    }

    fun putAll(projectionMap: ProjectionMap) {
        for ((key, str) in projectionMap.entries) {
            ProjectionMap.putColumn(this.delegate as ProjectionMap, key as String, str as String)
        }
    }

    /**
     * Sorts the keys in natural String order and stores them as the map's columns. The same map
     * object is returned.
     */
    fun getSortedKeys(): ProjectionMap {
        val projectionMap = this.delegate as ProjectionMap
        val keys = projectionMap.keys.toTypedArray()
        Arrays.sort(keys)
        projectionMap.columns = keys
        return projectionMap
    }


    // compiled patterns are cached in the delegate's map, guarded by the delegate
    fun getPattern(str: String): Pattern {
        val emergencyDataModel = delegate as UnusedHelperRoles
        // The read is locked too, because get() on an access-ordered LinkedHashMap moves the entry
        // and so changes the map.
        val obj = synchronized(emergencyDataModel) {
            (emergencyDataModel.delegate as LinkedHashMap<String, Pattern>).get(str)
        }

        val cached = obj as Pattern?
        if (cached != null) {
            return cached
        }
        // The lookup and the insert are locked separately, so two threads that miss the same key
        // can both compile it. The later put then replaces an equal pattern.
        val compile = Pattern.compile(str)
        val emergencyDataModel2 = this.delegate as UnusedHelperRoles
        synchronized(emergencyDataModel2) {
            (emergencyDataModel2.delegate as LinkedHashMap<String, Pattern>).put(str, compile)
        }
        return compile
    }

    fun matches(charSequence: CharSequence, desc: PhoneNumberDesc): Boolean {
        val str = desc.nationalNumberPattern
        val length = str.length
        var matched = false
        // An empty national-number pattern never matches.
        if (length == 0) {
            return false
        }
        val matcher = (this.delegate as UnusedHelperRoles).getPattern(str).matcher(charSequence)
        // lookingAt() tests only a prefix, and matches() then requires the whole input to match.
        // For example, the pattern \d{3} on "1234" passes lookingAt() but fails matches(), so the
        // result is false.
        if (matcher.lookingAt()) {
            matched = matcher.matches()
        }
        return matched
    }
}
