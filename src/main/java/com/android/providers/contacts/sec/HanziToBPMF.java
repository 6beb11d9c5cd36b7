/*
 * Turns one char into a SearchToken that holds the char as source, a type of 1, 2 or 3, and a
 * target that is either the char again or a string built from a phoneme code. toElement sorts the
 * char by its value: below 256 it gets type 1, outside 19968 to 40868 it gets type 3, and
 * otherwise findRangeIndex picks one of the ten key-sorted tables Map1 to Map10. binarySearch
 * looks for the char in that table, and toBpmf expands the code it finds into chars through
 * phonemeTable and searchRange. The tables are static and only read here, and getInstance hands
 * out one shared object.
 */
package com.android.providers.contacts.sec;

import app.calllog.SearchToken;
import emergency.HangulUtils;

import com.android.providers.contacts.sec.HanziToBpmfMap.Map1;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map10;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map2;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map3;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map4;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map5;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map6;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map7;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map8;
import com.android.providers.contacts.sec.HanziToBpmfMap.Map9;

/**
 * Turns one char into a SearchToken. target is the char's Bopomofo spelling when one of Map1 to
 * Map10 has a row for it, and the char itself in every other case.
 */
public class HanziToBPMF extends HangulUtils {
    /**
     * Eleven ascending code points that mark off ten consecutive spans, one for each of the tables
     * Map1 to Map10 that toElement picks from. The first value is 19968 ('一') and the last
     * is 40869 ('龥'). These are the same bounds toElement tests before any lookup, so
     * changing either end means changing that test as well. For example, 19968 up to 21991 is the
     * first span, and 40869 itself falls outside every span.
     */
    public static final int[] boundaries = {19968, 21991, 24109, 26052, 28031, 29980, 32051, 34119, 36085, 38326, 40869};
    /**
     * The shared object that getInstance returns, null until the first call creates it. The field
     * is public and not final, so code outside this class can assign it. getInstance then returns
     * whatever non-null value the field holds at that moment.
     */
    public static HanziToBPMF instance;
    // Each row maps a phoneme code to the Bopomofo characters spelling it.
    public static final int[][][] phonemeTable = {
            new int[][]{
                    new int[]{40961},
                    new int[]{12549}},
            new int[][]{
                    new int[]{40962},
                    new int[]{12549, 12583}},
            new int[][]{
                    new int[]{40963},
                    new int[]{12549, 12583, 12573}},
            new int[][]{
                    new int[]{40964},
                    new int[]{12549, 12583, 12576}},
            new int[][]{
                    new int[]{40965},
                    new int[]{12549, 12583, 12578}},
            new int[][]{
                    new int[]{40966},
                    new int[]{12549, 12583, 12579}},
            new int[][]{
                    new int[]{40967},
                    new int[]{12549, 12583, 12581}},
            new int[][]{
                    new int[]{40968},
                    new int[]{12549, 12584}},
            new int[][]{
                    new int[]{40969},
                    new int[]{12549, 12570}},
            new int[][]{
                    new int[]{40970},
                    new int[]{12549, 12571}},
            new int[][]{
                    new int[]{40971},
                    new int[]{12549, 12574}},
            new int[][]{
                    new int[]{40972},
                    new int[]{12549, 12575}},
            new int[][]{
                    new int[]{40973},
                    new int[]{12549, 12576}},
            new int[][]{
                    new int[]{40974},
                    new int[]{12549, 12578}},
            new int[][]{
                    new int[]{40975},
                    new int[]{12549, 12579}},
            new int[][]{
                    new int[]{40976},
                    new int[]{12549, 12580}},
            new int[][]{
                    new int[]{40977},
                    new int[]{12549, 12581}},
            new int[][]{
                    new int[]{40978},
                    new int[]{12550}},
            new int[][]{
                    new int[]{40979},
                    new int[]{12550, 12583}},
            new int[][]{
                    new int[]{40980},
                    new int[]{12550, 12583, 12573}},
            new int[][]{
                    new int[]{40981},
                    new int[]{12550, 12583, 12576}},
            new int[][]{
                    new int[]{40982},
                    new int[]{12550, 12583, 12578}},
            new int[][]{
                    new int[]{40983},
                    new int[]{12550, 12583, 12579}},
            new int[][]{
                    new int[]{40984},
                    new int[]{12550, 12583, 12581}},
            new int[][]{
                    new int[]{40985},
                    new int[]{12550, 12584}},
            new int[][]{
                    new int[]{40986},
                    new int[]{12550, 12570}},
            new int[][]{
                    new int[]{40987},
                    new int[]{12550, 12571}},
            new int[][]{
                    new int[]{40988},
                    new int[]{12550, 12574}},
            new int[][]{
                    new int[]{40989},
                    new int[]{12550, 12575}},
            new int[][]{
                    new int[]{40990},
                    new int[]{12550, 12576}},
            new int[][]{
                    new int[]{40991},
                    new int[]{12550, 12577}},
            new int[][]{
                    new int[]{40992},
                    new int[]{12550, 12578}},
            new int[][]{
                    new int[]{40993},
                    new int[]{12550, 12579}},
            new int[][]{
                    new int[]{40994},
                    new int[]{12550, 12580}},
            new int[][]{
                    new int[]{40995},
                    new int[]{12550, 12581}},
            new int[][]{
                    new int[]{40996},
                    new int[]{12551}},
            new int[][]{
                    new int[]{40997},
                    new int[]{12551, 12583}},
            new int[][]{
                    new int[]{40998},
                    new int[]{12551, 12583, 12573}},
            new int[][]{
                    new int[]{40999},
                    new int[]{12551, 12583, 12576}},
            new int[][]{
                    new int[]{41000},
                    new int[]{12551, 12583, 12577}},
            new int[][]{
                    new int[]{41001},
                    new int[]{12551, 12583, 12578}},
            new int[][]{
                    new int[]{41002},
                    new int[]{12551, 12583, 12579}},
            new int[][]{
                    new int[]{41003},
                    new int[]{12551, 12583, 12580}},
            new int[][]{
                    new int[]{41004},
                    new int[]{12551, 12584}},
            new int[][]{
                    new int[]{41005},
                    new int[]{12551, 12570}},
            new int[][]{
                    new int[]{41006},
                    new int[]{12551, 12571}},
            new int[][]{
                    new int[]{41007},
                    new int[]{12551, 12572}},
            new int[][]{
                    new int[]{41008},
                    new int[]{12551, 12574}},
            new int[][]{
                    new int[]{41009},
                    new int[]{12551, 12575}},
            new int[][]{
                    new int[]{41010},
                    new int[]{12551, 12576}},
            new int[][]{
                    new int[]{41011},
                    new int[]{12551, 12577}},
            new int[][]{
                    new int[]{41012},
                    new int[]{12551, 12578}},
            new int[][]{
                    new int[]{41013},
                    new int[]{12551, 12579}},
            new int[][]{
                    new int[]{41014},
                    new int[]{12551, 12580}},
            new int[][]{
                    new int[]{41015},
                    new int[]{12551, 12581}},
            new int[][]{
                    new int[]{41016},
                    new int[]{12552}},
            new int[][]{
                    new int[]{41017},
                    new int[]{12552, 12584}},
            new int[][]{
                    new int[]{41018},
                    new int[]{12552, 12570}},
            new int[][]{
                    new int[]{41019},
                    new int[]{12552, 12571}},
            new int[][]{
                    new int[]{41020},
                    new int[]{12552, 12575}},
            new int[][]{
                    new int[]{41021},
                    new int[]{12552, 12577}},
            new int[][]{
                    new int[]{41022},
                    new int[]{12552, 12578}},
            new int[][]{
                    new int[]{41023},
                    new int[]{12552, 12579}},
            new int[][]{
                    new int[]{41024},
                    new int[]{12552, 12580}},
            new int[][]{
                    new int[]{41025},
                    new int[]{12552, 12581}},
            new int[][]{
                    new int[]{41026},
                    new int[]{12553}},
            new int[][]{
                    new int[]{41027},
                    new int[]{12553, 12583}},
            new int[][]{
                    new int[]{41028},
                    new int[]{12553, 12583, 12570}},
            new int[][]{
                    new int[]{41029},
                    new int[]{12553, 12583, 12573}},
            new int[][]{
                    new int[]{41030},
                    new int[]{12553, 12583, 12576}},
            new int[][]{
                    new int[]{41031},
                    new int[]{12553, 12583, 12577}},
            new int[][]{
                    new int[]{41032},
                    new int[]{12553, 12583, 12578}},
            new int[][]{
                    new int[]{41033},
                    new int[]{12553, 12583, 12580}},
            new int[][]{
                    new int[]{41034},
                    new int[]{12553, 12584}},
            new int[][]{
                    new int[]{41035},
                    new int[]{12553, 12584, 12571}},
            new int[][]{
                    new int[]{41036},
                    new int[]{12553, 12584, 12575}},
            new int[][]{
                    new int[]{41037},
                    new int[]{12553, 12584, 12578}},
            new int[][]{
                    new int[]{41038},
                    new int[]{12553, 12584, 12579}},
            new int[][]{
                    new int[]{41039},
                    new int[]{12553, 12584, 12581}},
            new int[][]{
                    new int[]{41040},
                    new int[]{12553, 12570}},
            new int[][]{
                    new int[]{41041},
                    new int[]{12553, 12572}},
            new int[][]{
                    new int[]{41042},
                    new int[]{12553, 12574}},
            new int[][]{
                    new int[]{41043},
                    new int[]{12553, 12576}},
            new int[][]{
                    new int[]{41044},
                    new int[]{12553, 12577}},
            new int[][]{
                    new int[]{41045},
                    new int[]{12553, 12578}},
            new int[][]{
                    new int[]{41046},
                    new int[]{12553, 12580}},
            new int[][]{
                    new int[]{41047},
                    new int[]{12553, 12581}},
            new int[][]{
                    new int[]{41048},
                    new int[]{12554}},
            new int[][]{
                    new int[]{41049},
                    new int[]{12554, 12583}},
            new int[][]{
                    new int[]{41050},
                    new int[]{12554, 12583, 12573}},
            new int[][]{
                    new int[]{41051},
                    new int[]{12554, 12583, 12576}},
            new int[][]{
                    new int[]{41052},
                    new int[]{12554, 12583, 12578}},
            new int[][]{
                    new int[]{41053},
                    new int[]{12554, 12583, 12581}},
            new int[][]{
                    new int[]{41054},
                    new int[]{12554, 12584}},
            new int[][]{
                    new int[]{41055},
                    new int[]{12554, 12584, 12571}},
            new int[][]{
                    new int[]{41056},
                    new int[]{12554, 12584, 12575}},
            new int[][]{
                    new int[]{41057},
                    new int[]{12554, 12584, 12578}},
            new int[][]{
                    new int[]{41058},
                    new int[]{12554, 12584, 12579}},
            new int[][]{
                    new int[]{41059},
                    new int[]{12554, 12584, 12581}},
            new int[][]{
                    new int[]{41060},
                    new int[]{12554, 12570}},
            new int[][]{
                    new int[]{41061},
                    new int[]{12554, 12572}},
            new int[][]{
                    new int[]{41062},
                    new int[]{12554, 12574}},
            new int[][]{
                    new int[]{41063},
                    new int[]{12554, 12576}},
            new int[][]{
                    new int[]{41064},
                    new int[]{12554, 12577}},
            new int[][]{
                    new int[]{41065},
                    new int[]{12554, 12578}},
            new int[][]{
                    new int[]{41066},
                    new int[]{12554, 12580}},
            new int[][]{
                    new int[]{41067},
                    new int[]{12554, 12581}},
            new int[][]{
                    new int[]{41068},
                    new int[]{12555}},
            new int[][]{
                    new int[]{41069},
                    new int[]{12555, 12583}},
            new int[][]{
                    new int[]{41070},
                    new int[]{12555, 12583, 12573}},
            new int[][]{
                    new int[]{41071},
                    new int[]{12555, 12583, 12576}},
            new int[][]{
                    new int[]{41072},
                    new int[]{12555, 12583, 12577}},
            new int[][]{
                    new int[]{41073},
                    new int[]{12555, 12583, 12578}},
            new int[][]{
                    new int[]{41074},
                    new int[]{12555, 12583, 12579}},
            new int[][]{
                    new int[]{41075},
                    new int[]{12555, 12583, 12580}},
            new int[][]{
                    new int[]{41076},
                    new int[]{12555, 12583, 12581}},
            new int[][]{
                    new int[]{41077},
                    new int[]{12555, 12584}},
            new int[][]{
                    new int[]{41078},
                    new int[]{12555, 12584, 12571}},
            new int[][]{
                    new int[]{41079},
                    new int[]{12555, 12584, 12578}},
            new int[][]{
                    new int[]{41080},
                    new int[]{12555, 12584, 12581}},
            new int[][]{
                    new int[]{41081},
                    new int[]{12555, 12585}},
            new int[][]{
                    new int[]{41082},
                    new int[]{12555, 12585, 12573}},
            new int[][]{
                    new int[]{41083},
                    new int[]{12555, 12570}},
            new int[][]{
                    new int[]{41084},
                    new int[]{12555, 12572}},
            new int[][]{
                    new int[]{41085},
                    new int[]{12555, 12574}},
            new int[][]{
                    new int[]{41086},
                    new int[]{12555, 12575}},
            new int[][]{
                    new int[]{41087},
                    new int[]{12555, 12576}},
            new int[][]{
                    new int[]{41088},
                    new int[]{12555, 12577}},
            new int[][]{
                    new int[]{41089},
                    new int[]{12555, 12578}},
            new int[][]{
                    new int[]{41090},
                    new int[]{12555, 12579}},
            new int[][]{
                    new int[]{41091},
                    new int[]{12555, 12580}},
            new int[][]{
                    new int[]{41092},
                    new int[]{12555, 12581}},
            new int[][]{
                    new int[]{41093},
                    new int[]{12556}},
            new int[][]{
                    new int[]{41094},
                    new int[]{12556, 12583}},
            new int[][]{
                    new int[]{41095},
                    new int[]{12556, 12583, 12573}},
            new int[][]{
                    new int[]{41096},
                    new int[]{12556, 12583, 12576}},
            new int[][]{
                    new int[]{41097},
                    new int[]{12556, 12583, 12577}},
            new int[][]{
                    new int[]{41098},
                    new int[]{12556, 12583, 12578}},
            new int[][]{
                    new int[]{41099},
                    new int[]{12556, 12583, 12579}},
            new int[][]{
                    new int[]{41100},
                    new int[]{12556, 12583, 12580}},
            new int[][]{
                    new int[]{41101},
                    new int[]{12556, 12583, 12581}},
            new int[][]{
                    new int[]{41102},
                    new int[]{12556, 12584}},
            new int[][]{
                    new int[]{41103},
                    new int[]{12556, 12584, 12571}},
            new int[][]{
                    new int[]{41104},
                    new int[]{12556, 12584, 12578}},
            new int[][]{
                    new int[]{41105},
                    new int[]{12556, 12584, 12579}},
            new int[][]{
                    new int[]{41106},
                    new int[]{12556, 12584, 12581}},
            new int[][]{
                    new int[]{41107},
                    new int[]{12556, 12585}},
            new int[][]{
                    new int[]{41108},
                    new int[]{12556, 12585, 12573}},
            new int[][]{
                    new int[]{41109},
                    new int[]{12556, 12570}},
            new int[][]{
                    new int[]{41110},
                    new int[]{12556, 12572}},
            new int[][]{
                    new int[]{41111},
                    new int[]{12556, 12574}},
            new int[][]{
                    new int[]{41112},
                    new int[]{12556, 12575}},
            new int[][]{
                    new int[]{41113},
                    new int[]{12556, 12576}},
            new int[][]{
                    new int[]{41114},
                    new int[]{12556, 12577}},
            new int[][]{
                    new int[]{41115},
                    new int[]{12556, 12578}},
            new int[][]{
                    new int[]{41116},
                    new int[]{12556, 12580}},
            new int[][]{
                    new int[]{41117},
                    new int[]{12556, 12581}},
            new int[][]{
                    new int[]{41118},
                    new int[]{12557}},
            new int[][]{
                    new int[]{41119},
                    new int[]{12557, 12584}},
            new int[][]{
                    new int[]{41120},
                    new int[]{12557, 12584, 12570}},
            new int[][]{
                    new int[]{41121},
                    new int[]{12557, 12584, 12571}},
            new int[][]{
                    new int[]{41122},
                    new int[]{12557, 12584, 12574}},
            new int[][]{
                    new int[]{41123},
                    new int[]{12557, 12584, 12575}},
            new int[][]{
                    new int[]{41124},
                    new int[]{12557, 12584, 12578}},
            new int[][]{
                    new int[]{41125},
                    new int[]{12557, 12584, 12579}},
            new int[][]{
                    new int[]{41126},
                    new int[]{12557, 12584, 12580}},
            new int[][]{
                    new int[]{41127},
                    new int[]{12557, 12584, 12581}},
            new int[][]{
                    new int[]{41128},
                    new int[]{12557, 12570}},
            new int[][]{
                    new int[]{41129},
                    new int[]{12557, 12572}},
            new int[][]{
                    new int[]{41130},
                    new int[]{12557, 12574}},
            new int[][]{
                    new int[]{41131},
                    new int[]{12557, 12575}},
            new int[][]{
                    new int[]{41132},
                    new int[]{12557, 12576}},
            new int[][]{
                    new int[]{41133},
                    new int[]{12557, 12571, 12584}},
            new int[][]{
                    new int[]{41134},
                    new int[]{12557, 12578}},
            new int[][]{
                    new int[]{41135},
                    new int[]{12557, 12579}},
            new int[][]{
                    new int[]{41136},
                    new int[]{12557, 12580}},
            new int[][]{
                    new int[]{41137},
                    new int[]{12557, 12581}},
            new int[][]{
                    new int[]{41138},
                    new int[]{12558}},
            new int[][]{
                    new int[]{41139},
                    new int[]{12558, 12584}},
            new int[][]{
                    new int[]{41140},
                    new int[]{12558, 12584, 12570}},
            new int[][]{
                    new int[]{41141},
                    new int[]{12558, 12584, 12571}},
            new int[][]{
                    new int[]{41142},
                    new int[]{12558, 12584, 12574}},
            new int[][]{
                    new int[]{41143},
                    new int[]{12558, 12584, 12575}},
            new int[][]{
                    new int[]{41144},
                    new int[]{12558, 12584, 12578}},
            new int[][]{
                    new int[]{41145},
                    new int[]{12558, 12584, 12579}},
            new int[][]{
                    new int[]{41146},
                    new int[]{12558, 12584, 12580}},
            new int[][]{
                    new int[]{41147},
                    new int[]{12558, 12584, 12581}},
            new int[][]{
                    new int[]{41148},
                    new int[]{12558, 12570}},
            new int[][]{
                    new int[]{41149},
                    new int[]{12558, 12572}},
            new int[][]{
                    new int[]{41150},
                    new int[]{12558, 12574}},
            new int[][]{
                    new int[]{41151},
                    new int[]{12558, 12576}},
            new int[][]{
                    new int[]{41152},
                    new int[]{12558, 12577}},
            new int[][]{
                    new int[]{41153},
                    new int[]{12558, 12578}},
            new int[][]{
                    new int[]{41154},
                    new int[]{12558, 12579}},
            new int[][]{
                    new int[]{41155},
                    new int[]{12558, 12580}},
            new int[][]{
                    new int[]{41156},
                    new int[]{12558, 12581}},
            new int[][]{
                    new int[]{41157},
                    new int[]{12559}},
            new int[][]{
                    new int[]{41158},
                    new int[]{12559, 12584}},
            new int[][]{
                    new int[]{41159},
                    new int[]{12559, 12584, 12570}},
            new int[][]{
                    new int[]{41160},
                    new int[]{12559, 12584, 12571}},
            new int[][]{
                    new int[]{41161},
                    new int[]{12559, 12584, 12574}},
            new int[][]{
                    new int[]{41162},
                    new int[]{12559, 12584, 12575}},
            new int[][]{
                    new int[]{41163},
                    new int[]{12559, 12584, 12578}},
            new int[][]{
                    new int[]{41164},
                    new int[]{12559, 12584, 12579}},
            new int[][]{
                    new int[]{41165},
                    new int[]{12559, 12584, 12580}},
            new int[][]{
                    new int[]{41166},
                    new int[]{12559, 12584, 12581}},
            new int[][]{
                    new int[]{41167},
                    new int[]{12559, 12570}},
            new int[][]{
                    new int[]{41168},
                    new int[]{12559, 12572}},
            new int[][]{
                    new int[]{41169},
                    new int[]{12559, 12574}},
            new int[][]{
                    new int[]{41170},
                    new int[]{12559, 12575}},
            new int[][]{
                    new int[]{41171},
                    new int[]{12559, 12576}},
            new int[][]{
                    new int[]{41172},
                    new int[]{12559, 12577}},
            new int[][]{
                    new int[]{41173},
                    new int[]{12559, 12578}},
            new int[][]{
                    new int[]{41174},
                    new int[]{12559, 12579}},
            new int[][]{
                    new int[]{41175},
                    new int[]{12559, 12580}},
            new int[][]{
                    new int[]{41176},
                    new int[]{12559, 12581}},
            new int[][]{
                    new int[]{41177},
                    new int[]{12560}},
            new int[][]{
                    new int[]{41178},
                    new int[]{12560, 12583}},
            new int[][]{
                    new int[]{41179},
                    new int[]{12560, 12583, 12570}},
            new int[][]{
                    new int[]{41180},
                    new int[]{12560, 12583, 12573}},
            new int[][]{
                    new int[]{41181},
                    new int[]{12560, 12583, 12576}},
            new int[][]{
                    new int[]{41182},
                    new int[]{12560, 12583, 12577}},
            new int[][]{
                    new int[]{41183},
                    new int[]{12560, 12583, 12578}},
            new int[][]{
                    new int[]{41184},
                    new int[]{12560, 12583, 12579}},
            new int[][]{
                    new int[]{41185},
                    new int[]{12560, 12583, 12580}},
            new int[][]{
                    new int[]{41186},
                    new int[]{12560, 12583, 12581}},
            new int[][]{
                    new int[]{41187},
                    new int[]{12560, 12585}},
            new int[][]{
                    new int[]{41188},
                    new int[]{12560, 12585, 12573}},
            new int[][]{
                    new int[]{41189},
                    new int[]{12560, 12585, 12578}},
            new int[][]{
                    new int[]{41190},
                    new int[]{12560, 12585, 12579}},
            new int[][]{
                    new int[]{41191},
                    new int[]{12560, 12585, 12581}},
            new int[][]{
                    new int[]{41192},
                    new int[]{12561}},
            new int[][]{
                    new int[]{41193},
                    new int[]{12561, 12583}},
            new int[][]{
                    new int[]{41194},
                    new int[]{12561, 12583, 12570}},
            new int[][]{
                    new int[]{41195},
                    new int[]{12561, 12583, 12573}},
            new int[][]{
                    new int[]{41196},
                    new int[]{12561, 12583, 12576}},
            new int[][]{
                    new int[]{41197},
                    new int[]{12561, 12583, 12577}},
            new int[][]{
                    new int[]{41198},
                    new int[]{12561, 12583, 12578}},
            new int[][]{
                    new int[]{41199},
                    new int[]{12561, 12583, 12579}},
            new int[][]{
                    new int[]{41200},
                    new int[]{12561, 12583, 12580}},
            new int[][]{
                    new int[]{41201},
                    new int[]{12561, 12583, 12581}},
            new int[][]{
                    new int[]{41202},
                    new int[]{12561, 12585}},
            new int[][]{
                    new int[]{41203},
                    new int[]{12561, 12585, 12573}},
            new int[][]{
                    new int[]{41204},
                    new int[]{12561, 12585, 12578}},
            new int[][]{
                    new int[]{41205},
                    new int[]{12561, 12585, 12579}},
            new int[][]{
                    new int[]{41206},
                    new int[]{12561, 12585, 12581}},
            new int[][]{
                    new int[]{41207},
                    new int[]{12562}},
            new int[][]{
                    new int[]{41208},
                    new int[]{12562, 12583}},
            new int[][]{
                    new int[]{41209},
                    new int[]{12562, 12583, 12570}},
            new int[][]{
                    new int[]{41210},
                    new int[]{12562, 12583, 12573}},
            new int[][]{
                    new int[]{41211},
                    new int[]{12562, 12583, 12576}},
            new int[][]{
                    new int[]{41212},
                    new int[]{12562, 12583, 12577}},
            new int[][]{
                    new int[]{41213},
                    new int[]{12562, 12583, 12578}},
            new int[][]{
                    new int[]{41214},
                    new int[]{12562, 12583, 12579}},
            new int[][]{
                    new int[]{41215},
                    new int[]{12562, 12583, 12580}},
            new int[][]{
                    new int[]{41216},
                    new int[]{12562, 12583, 12581}},
            new int[][]{
                    new int[]{41217},
                    new int[]{12562, 12585}},
            new int[][]{
                    new int[]{41218},
                    new int[]{12562, 12585, 12573}},
            new int[][]{
                    new int[]{41219},
                    new int[]{12562, 12585, 12578}},
            new int[][]{
                    new int[]{41220},
                    new int[]{12562, 12585, 12579}},
            new int[][]{
                    new int[]{41221},
                    new int[]{12562, 12585, 12581}},
            new int[][]{
                    new int[]{41222},
                    new int[]{12563}},
            new int[][]{
                    new int[]{41223},
                    new int[]{12563, 12584}},
            new int[][]{
                    new int[]{41224},
                    new int[]{12563, 12584, 12570}},
            new int[][]{
                    new int[]{41225},
                    new int[]{12563, 12584, 12571}},
            new int[][]{
                    new int[]{41226},
                    new int[]{12563, 12584, 12574}},
            new int[][]{
                    new int[]{41227},
                    new int[]{12563, 12584, 12575}},
            new int[][]{
                    new int[]{41228},
                    new int[]{12563, 12584, 12578}},
            new int[][]{
                    new int[]{41229},
                    new int[]{12563, 12584, 12579}},
            new int[][]{
                    new int[]{41230},
                    new int[]{12563, 12584, 12580}},
            new int[][]{
                    new int[]{41231},
                    new int[]{12563, 12584, 12581}},
            new int[][]{
                    new int[]{41232},
                    new int[]{12563, 12570}},
            new int[][]{
                    new int[]{41233},
                    new int[]{12563, 12572}},
            new int[][]{
                    new int[]{41234},
                    new int[]{12563, 12574}},
            new int[][]{
                    new int[]{41235},
                    new int[]{12563, 12576}},
            new int[][]{
                    new int[]{41236},
                    new int[]{12563, 12577}},
            new int[][]{
                    new int[]{41237},
                    new int[]{12563, 12578}},
            new int[][]{
                    new int[]{41238},
                    new int[]{12563, 12579}},
            new int[][]{
                    new int[]{41239},
                    new int[]{12563, 12580}},
            new int[][]{
                    new int[]{41240},
                    new int[]{12563, 12581}},
            new int[][]{
                    new int[]{41241},
                    new int[]{12564}},
            new int[][]{
                    new int[]{41242},
                    new int[]{12564, 12584}},
            new int[][]{
                    new int[]{41243},
                    new int[]{12564, 12584, 12571}},
            new int[][]{
                    new int[]{41244},
                    new int[]{12564, 12584, 12574}},
            new int[][]{
                    new int[]{41245},
                    new int[]{12564, 12584, 12575}},
            new int[][]{
                    new int[]{41246},
                    new int[]{12564, 12584, 12578}},
            new int[][]{
                    new int[]{41247},
                    new int[]{12564, 12584, 12579}},
            new int[][]{
                    new int[]{41248},
                    new int[]{12564, 12584, 12580}},
            new int[][]{
                    new int[]{41249},
                    new int[]{12564, 12584, 12581}},
            new int[][]{
                    new int[]{41250},
                    new int[]{12564, 12570}},
            new int[][]{
                    new int[]{41251},
                    new int[]{12564, 12572}},
            new int[][]{
                    new int[]{41252},
                    new int[]{12564, 12574}},
            new int[][]{
                    new int[]{41253},
                    new int[]{12564, 12576}},
            new int[][]{
                    new int[]{41254},
                    new int[]{12564, 12577}},
            new int[][]{
                    new int[]{41255},
                    new int[]{12564, 12578}},
            new int[][]{
                    new int[]{41256},
                    new int[]{12564, 12579}},
            new int[][]{
                    new int[]{41257},
                    new int[]{12564, 12580}},
            new int[][]{
                    new int[]{41258},
                    new int[]{12564, 12581}},
            new int[][]{
                    new int[]{41259},
                    new int[]{12565}},
            new int[][]{
                    new int[]{41260},
                    new int[]{12565, 12584}},
            new int[][]{
                    new int[]{41261},
                    new int[]{12565, 12584, 12570}},
            new int[][]{
                    new int[]{41262},
                    new int[]{12565, 12584, 12571}},
            new int[][]{
                    new int[]{41263},
                    new int[]{12565, 12584, 12574}},
            new int[][]{
                    new int[]{41264},
                    new int[]{12565, 12584, 12575}},
            new int[][]{
                    new int[]{41265},
                    new int[]{12565, 12584, 12578}},
            new int[][]{
                    new int[]{41266},
                    new int[]{12565, 12584, 12579}},
            new int[][]{
                    new int[]{41267},
                    new int[]{12565, 12584, 12580}},
            new int[][]{
                    new int[]{41268},
                    new int[]{12565, 12570}},
            new int[][]{
                    new int[]{41269},
                    new int[]{12565, 12572}},
            new int[][]{
                    new int[]{41270},
                    new int[]{12565, 12574}},
            new int[][]{
                    new int[]{41271},
                    new int[]{12565, 12575}},
            new int[][]{
                    new int[]{41272},
                    new int[]{12565, 12576}},
            new int[][]{
                    new int[]{41273},
                    new int[]{12565, 12577}},
            new int[][]{
                    new int[]{41274},
                    new int[]{12565, 12578}},
            new int[][]{
                    new int[]{41275},
                    new int[]{12565, 12579}},
            new int[][]{
                    new int[]{41276},
                    new int[]{12565, 12580}},
            new int[][]{
                    new int[]{41277},
                    new int[]{12565, 12581}},
            new int[][]{
                    new int[]{41278},
                    new int[]{12566}},
            new int[][]{
                    new int[]{41279},
                    new int[]{12566, 12584}},
            new int[][]{
                    new int[]{41280},
                    new int[]{12566, 12584, 12571}},
            new int[][]{
                    new int[]{41281},
                    new int[]{12566, 12584, 12575}},
            new int[][]{
                    new int[]{41282},
                    new int[]{12566, 12584, 12578}},
            new int[][]{
                    new int[]{41283},
                    new int[]{12566, 12584, 12579}},
            new int[][]{
                    new int[]{41284},
                    new int[]{12566, 12584, 12581}},
            new int[][]{
                    new int[]{41285},
                    new int[]{12566, 12572}},
            new int[][]{
                    new int[]{41286},
                    new int[]{12566, 12576}},
            new int[][]{
                    new int[]{41287},
                    new int[]{12566, 12577}},
            new int[][]{
                    new int[]{41288},
                    new int[]{12566, 12578}},
            new int[][]{
                    new int[]{41289},
                    new int[]{12566, 12579}},
            new int[][]{
                    new int[]{41290},
                    new int[]{12566, 12580}},
            new int[][]{
                    new int[]{41291},
                    new int[]{12566, 12581}},
            new int[][]{
                    new int[]{41292},
                    new int[]{12567}},
            new int[][]{
                    new int[]{41293},
                    new int[]{12567, 12584}},
            new int[][]{
                    new int[]{41294},
                    new int[]{12567, 12584, 12571}},
            new int[][]{
                    new int[]{41295},
                    new int[]{12567, 12584, 12575}},
            new int[][]{
                    new int[]{41296},
                    new int[]{12567, 12584, 12578}},
            new int[][]{
                    new int[]{41297},
                    new int[]{12567, 12584, 12579}},
            new int[][]{
                    new int[]{41298},
                    new int[]{12567, 12584, 12581}},
            new int[][]{
                    new int[]{41299},
                    new int[]{12567, 12570}},
            new int[][]{
                    new int[]{41300},
                    new int[]{12567, 12572}},
            new int[][]{
                    new int[]{41301},
                    new int[]{12567, 12574}},
            new int[][]{
                    new int[]{41302},
                    new int[]{12567, 12575}},
            new int[][]{
                    new int[]{41303},
                    new int[]{12567, 12576}},
            new int[][]{
                    new int[]{41304},
                    new int[]{12567, 12577}},
            new int[][]{
                    new int[]{41305},
                    new int[]{12567, 12578}},
            new int[][]{
                    new int[]{41306},
                    new int[]{12567, 12579}},
            new int[][]{
                    new int[]{41307},
                    new int[]{12567, 12580}},
            new int[][]{
                    new int[]{41308},
                    new int[]{12567, 12581}},
            new int[][]{
                    new int[]{41309},
                    new int[]{12568}},
            new int[][]{
                    new int[]{41310},
                    new int[]{12568, 12584}},
            new int[][]{
                    new int[]{41311},
                    new int[]{12568, 12584, 12571}},
            new int[][]{
                    new int[]{41312},
                    new int[]{12568, 12584, 12575}},
            new int[][]{
                    new int[]{41313},
                    new int[]{12568, 12584, 12578}},
            new int[][]{
                    new int[]{41314},
                    new int[]{12568, 12584, 12579}},
            new int[][]{
                    new int[]{41315},
                    new int[]{12568, 12584, 12581}},
            new int[][]{
                    new int[]{41316},
                    new int[]{12568, 12570}},
            new int[][]{
                    new int[]{41317},
                    new int[]{12568, 12572}},
            new int[][]{
                    new int[]{41318},
                    new int[]{12568, 12574}},
            new int[][]{
                    new int[]{41319},
                    new int[]{12568, 12576}},
            new int[][]{
                    new int[]{41320},
                    new int[]{12568, 12577}},
            new int[][]{
                    new int[]{41321},
                    new int[]{12568, 12578}},
            new int[][]{
                    new int[]{41322},
                    new int[]{12568, 12579}},
            new int[][]{
                    new int[]{41323},
                    new int[]{12568, 12580}},
            new int[][]{
                    new int[]{41324},
                    new int[]{12568, 12581}},
            new int[][]{
                    new int[]{41325},
                    new int[]{12569}},
            new int[][]{
                    new int[]{41326},
                    new int[]{12569, 12584}},
            new int[][]{
                    new int[]{41327},
                    new int[]{12569, 12584, 12571}},
            new int[][]{
                    new int[]{41328},
                    new int[]{12569, 12584, 12575}},
            new int[][]{
                    new int[]{41329},
                    new int[]{12569, 12584, 12578}},
            new int[][]{
                    new int[]{41330},
                    new int[]{12569, 12584, 12579}},
            new int[][]{
                    new int[]{41331},
                    new int[]{12569, 12584, 12581}},
            new int[][]{
                    new int[]{41332},
                    new int[]{12569, 12570}},
            new int[][]{
                    new int[]{41333},
                    new int[]{12569, 12572}},
            new int[][]{
                    new int[]{41334},
                    new int[]{12569, 12574}},
            new int[][]{
                    new int[]{41335},
                    new int[]{12569, 12576}},
            new int[][]{
                    new int[]{41336},
                    new int[]{12569, 12577}},
            new int[][]{
                    new int[]{41337},
                    new int[]{12569, 12578}},
            new int[][]{
                    new int[]{41338},
                    new int[]{12569, 12579}},
            new int[][]{
                    new int[]{41339},
                    new int[]{12569, 12580}},
            new int[][]{
                    new int[]{41340},
                    new int[]{12569, 12581}},
            new int[][]{
                    new int[]{41341},
                    new int[]{12583}},
            new int[][]{
                    new int[]{41342},
                    new int[]{12583, 12570}},
            new int[][]{
                    new int[]{41343},
                    new int[]{12583, 12571}},
            new int[][]{
                    new int[]{41344},
                    new int[]{12583, 12573}},
            new int[][]{
                    new int[]{41345},
                    new int[]{12583, 12574}},
            new int[][]{
                    new int[]{41346},
                    new int[]{12583, 12576}},
            new int[][]{
                    new int[]{41347},
                    new int[]{12583, 12577}},
            new int[][]{
                    new int[]{41348},
                    new int[]{12583, 12578}},
            new int[][]{
                    new int[]{41349},
                    new int[]{12583, 12579}},
            new int[][]{
                    new int[]{41350},
                    new int[]{12583, 12580}},
            new int[][]{
                    new int[]{41351},
                    new int[]{12583, 12581}},
            new int[][]{
                    new int[]{41352},
                    new int[]{12584}},
            new int[][]{
                    new int[]{41353},
                    new int[]{12584, 12570}},
            new int[][]{
                    new int[]{41354},
                    new int[]{12584, 12571}},
            new int[][]{
                    new int[]{41355},
                    new int[]{12584, 12574}},
            new int[][]{
                    new int[]{41356},
                    new int[]{12584, 12575}},
            new int[][]{
                    new int[]{41357},
                    new int[]{12584, 12578}},
            new int[][]{
                    new int[]{41358},
                    new int[]{12584, 12579}},
            new int[][]{
                    new int[]{41359},
                    new int[]{12584, 12580}},
            new int[][]{
                    new int[]{41360},
                    new int[]{12584, 12581}},
            new int[][]{
                    new int[]{41361},
                    new int[]{12585}},
            new int[][]{
                    new int[]{41362},
                    new int[]{12585, 12573}},
            new int[][]{
                    new int[]{41363},
                    new int[]{12585, 12578}},
            new int[][]{
                    new int[]{41364},
                    new int[]{12585, 12579}},
            new int[][]{
                    new int[]{41365},
                    new int[]{12585, 12581}},
            new int[][]{
                    new int[]{41366},
                    new int[]{12570}},
            new int[][]{
                    new int[]{41367},
                    new int[]{12571}},
            new int[][]{
                    new int[]{41368},
                    new int[]{12572}},
            new int[][]{
                    new int[]{41369},
                    new int[]{12574}},
            new int[][]{
                    new int[]{41370},
                    new int[]{12575}},
            new int[][]{
                    new int[]{41371},
                    new int[]{12576}},
            new int[][]{
                    new int[]{41372},
                    new int[]{12577}},
            new int[][]{
                    new int[]{41373},
                    new int[]{12578}},
            new int[][]{
                    new int[]{41374},
                    new int[]{12579}},
            new int[][]{
                    new int[]{41375},
                    new int[]{12580}},
            new int[][]{
                    new int[]{41376},
                    new int[]{12581}},
            new int[][]{
                    new int[]{41377},
                    new int[]{12582}}};

    // Searches rows of {key, value} sorted by key; returns the value or -1.
    public static int binarySearch(int[][] table, int key) {
        // low and high mark off, inclusive at both ends, the rows that may still hold the key. The
        // search depends on rows being sorted ascending by their first int. If rows are out of
        // order, a key that is present can be stepped over and the method returns -1. Each row
        // must have at least two ints, because a matching row is read at index 1.
        int low = 0;
        // high starts one below the length, so an empty table gives low 0 and high -1. The loop
        // then returns -1 on its first test without indexing into the array.
        int high = table.length - 1;

        // The loop ends only through one of its returns. Each pass drops at least the probed row
        // from the span, so a table of n rows takes at most about log2(n) + 1 probes. For example,
        // 8 rows need at most 4 probes and 1000 rows at most 10.
        while (true) {
            // The exit test comes before any probe, so -1 comes back as soon as low has moved
            // past high and no row is read with an out-of-range index.
            if (low > high) {
                // -1 is the only "not found" signal, so callers cannot tell a missing key from a
                // row whose stored value is -1. toElement treats both as missing and falls back to
                // type 3.
                return -1;
            }
            // The unsigned shift halves the sum and rounds down. For example, low 0 and high 9
            // give mid 4. Because of the unsigned shift, mid stays correct even if low + high
            // passes Integer.MAX_VALUE and wraps negative, which a signed divide by 2 would turn
            // into a negative index.
            int mid = (low + high) >>> 1;
            // Only the probed row is read, and the table itself is never changed, so callers can
            // share the same static tables across threads.
            int[] pos = table[mid];
            // The key sits at index 0 of the row and the stored value at index 1. This is the
            // {key, value} layout the Map tables are passed in with.
            int v = pos[0];
            // If several rows share the key, the method returns the value of whichever row a probe
            // reaches first. That row is not necessarily the first or last of them in table order.
            if (v == key) {
                // The value is returned as stored, with no check. In toElement this value becomes
                // the phoneme code handed to toBpmf.
                return pos[1];
            }
            // Example with keys {3, 7, 9}. Searching for 9: low 0, high 2, mid 1 reads 7, which is
            // below 9, so low becomes 2. Then mid 2 reads 9 and its value comes back. Searching
            // for 8 runs the same way until mid 2 reads 9, which is above 8, so high becomes 1.
            // Now low > high, and the method returns -1.
            if (v < key) {
                // Setting low to mid + 1 and not to mid matters. When low equals high, low = mid
                // would probe the same row forever and the loop would never end.
                low = mid + 1;
            } else {
                // mid - 1 can make high -1 when mid is 0. That only happens when the key is below
                // every row's key, and the next exit test then returns -1.
                high = mid - 1;
            }
        }
    }

    /**
     * The method is synchronized on the class, so two threads that call it at the same time run
     * the null check and the creation one after the other. Only one object gets built. Each call
     * takes the lock, even after instance has been set.
     */
    public static synchronized HanziToBPMF getInstance() {
        // The null test makes creation lazy. No HanziToBPMF object exists until some caller asks
        // for one, although the static tables already exist once the class is loaded.
        if (instance == null) {
            instance = new HanziToBPMF();
        }
        // Later calls return the same object, so callers can compare tokens and state from one
        // shared converter. This holds unless someone assigns the public field directly.
        return instance;
    }

    /**
     * The override gives the inheriting code the ten spans that toElement's switch relies on.
     * Cases 1 to 10 there line up with Map1 to Map10 in the same order as the spans in boundaries.
     */
    @Override
    public int[] getBoundaries() {
        // The static array itself is returned, not a copy. A caller that writes into it changes
        // the spans for every user of this class, including later toElement calls on any thread.
        return boundaries;
    }

    /**
     * A new token is returned on every path, never null, and each path sets source, type and
     * target before returning. Type 1 means a char below 256, type 2 a char whose spelling was
     * found, and type 3 every other char. Type 3 covers chars outside the table range, a range
     * index other than 1 to 10, and a char missing from its table.
     */
    @Override
    public SearchToken toElement(char ch) {
        // Each call builds its own token, so a caller can keep or change the result without
        // touching tokens from earlier calls.
        SearchToken token = new SearchToken();
        // source is always the single original char, whatever type ends up chosen.
        String reading = Character.toString(ch);
        // The same one-char string also serves as the fallback target on the type 1 and type 3
        // paths. Those tokens then hold one String object in both fields.
        token.source = reading;
        // Type 2 is set first, so the success path at the end does not have to set it. Every early
        // return overwrites it with 1 or 3 before the token leaves the method.
        token.type = 2;
        // Code points below 256 get type 1 and keep themselves as target, with no table
        // lookup.
        if (ch < 256) {
            // Example: 'A' (65) or 'é' (233) comes back as type 1 with target equal to the char.
            // 255 is the last code handled here, and 256 moves on to the range test.
            token.type = 1;
            token.target = reading;
            // Returning here keeps every char below 256 away from findRangeIndex and the tables,
            // whatever those tables contain.
            return token;
        }
        // The two literal chars are the same values as boundaries[0] (19968) and boundaries[10]
        // (40869). The test is >= at the top, so 40869 itself takes this branch. A char from 256
        // to 19967, for example 12549, also lands here with type 3 and itself as target.
        if (ch < '一' || ch >= '龥') {
            // Type 3 with the char as target lets callers keep the char as it is rather than drop
            // it. The same pair of assignments repeats in the default branch and after a failed
            // lookup, so all three ways of failing produce equal tokens.
            token.type = 3;
            token.target = reading;
            return token;
        }
        // result is declared without a value. The compiler still accepts its use after the switch,
        // because every case assigns it and the default branch returns before any read.
        int result;
        // findRangeIndex comes from HangulUtils. Here only its return value matters: 1 to 10
        // selects Map1 to Map10 in order, and any other int, for example 0 or 11, falls through to
        // default. After the range test above, only chars from 19968 to 40868 reach this switch.
        switch (findRangeIndex(ch)) {
            case 1:
                // ch widens to int for the search, so each table must be sorted by char code for
                // binarySearch to find a char that is present. Each case searches one table only.
                // A char whose row sits in a different table than its span selects is reported as
                // -1.
                result = binarySearch(Map1.table, ch);
                break;
            case 2:
                // Same lookup against the second span's table. The case order only affects
                // readability, since the switch jumps straight to the matching case.
                result = binarySearch(Map2.table, ch);
                break;
            case 3:
                result = binarySearch(Map3.table, ch);
                break;
            case 4:
                result = binarySearch(Map4.table, ch);
                break;
            case 5:
                result = binarySearch(Map5.table, ch);
                break;
            case 6:
                result = binarySearch(Map6.table, ch);
                break;
            case 7:
                result = binarySearch(Map7.table, ch);
                break;
            case 8:
                result = binarySearch(Map8.table, ch);
                break;
            case 9:
                result = binarySearch(Map9.table, ch);
                break;
            case 10:
                // The last span ends below 40869, the value the range test already rejects, so
                // this case sees chars up to 40868 only.
                result = binarySearch(Map10.table, ch);
                break;
            // This branch only runs when findRangeIndex returns something outside 1 to 10. The
            // token it builds matches the one from the range test, so callers cannot tell these
            // two cases apart.
            default:
                token.type = 3;
                token.target = reading;
                return token;
        }
        // A char inside the range but with no row in its table gets the same treatment as one
        // outside the range: type 3, with the char itself as target.
        if (result == -1) {
            // A char that passes the range test and picks a table but has no row in it also ends
            // as type 3. This holds even though it sits inside one of the ten spans.
            token.type = 3;
            token.target = reading;
            return token;
        }
        // On this path type stays 2 whatever string toBpmf returns, including an empty one if
        // searchRange yields no codes for the phoneme. The phoneme is whatever int the table row
        // held, passed on unchanged.
        token.target = toBpmf(result);
        // The only return that leaves type at 2, so a type 2 token means a table row was found for
        // the char.
        return token;
    }

    /**
     * phonemeTable rows hold two inner arrays. The first holds one key, running from 40961 up in
     * steps of one to 41377. The second holds one to three codes between 12549 and 12585. Which
     * row matches a phoneme, and which ints come back, is decided by HangulUtils.searchRange. This
     * method only turns those ints into chars in the order they arrive. final stops subclasses
     * from replacing the conversion that toElement uses.
     */
    public final String toBpmf(int phoneme) {
        StringBuilder sb = new StringBuilder();
        // Example: if searchRange yields the codes stored with key 40962, namely 12549 then 12583,
        // the loop appends those two chars in that order and the result is two chars long.
        for (int i : HangulUtils.searchRange(phonemeTable, phoneme)) {
            // The cast keeps the low 16 bits of each int. Every spelling code in phonemeTable is
            // below 65536, so codes from that table pass through unchanged.
            sb.append((char) i);
        }
        // A builder that received no chars gives the empty string, never null. toElement then
        // stores that empty string as the target with type 2.
        return sb.toString();
    }
}
