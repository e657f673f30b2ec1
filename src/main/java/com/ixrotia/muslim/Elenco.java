/*
 * Holds the built-in song catalog as two static arrays, one of raw audio resource ids and one of
 * display titles, each with 39 entries.
 */
package com.ixrotia.muslim;

class Elenco {




    /**
     * Raw resource ids d1 through d39. These are int ids of the kind the adapter opens with
     * openRawResource, not text addresses.
     */
    static final int[] CANZONE_URL = {
            R.raw.d1,
            R.raw.d2,
            R.raw.d3,
            R.raw.d4,
            R.raw.d5,
            R.raw.d6,
            R.raw.d7,
            R.raw.d8,
            R.raw.d9,
            R.raw.d10,
            R.raw.d11,
            R.raw.d12,
            R.raw.d13,
            R.raw.d14,
            R.raw.d15,
            R.raw.d16,
            R.raw.d17,
            R.raw.d18,
            R.raw.d19,
            R.raw.d20,
            R.raw.d21,
            R.raw.d22,
            R.raw.d23,
            R.raw.d24,
            R.raw.d25,
            R.raw.d26,
            R.raw.d27,
            R.raw.d28,
            R.raw.d29,
            R.raw.d30,
            R.raw.d31,
            R.raw.d32,
            R.raw.d33,
            R.raw.d34,
            R.raw.d35,
            R.raw.d36,
            R.raw.d37,
            R.raw.d38,
            R.raw.d39};

    /**
     * Display titles in alphabetical order. Nothing in this class ties a title to an id except
     * sharing the same index, so a change to one array needs the matching change in the other to
     * keep their lengths and order equal.
     */
    static final String[] CANZONE_TITLE = {
            "Aji M3aya",
            "Al Merhoum",
            "Al Rissala",
            "All Eyes on Me",
            "Belbala",
            "Bogoss",
            "Chni Baghyin Had Nass",
            "Dahek",
            "Dmoue Lhawma",
            "Dommini",
            "Dounia Fania",
            "El Mensi",
            "F7al Nssa",
            "Fuck Rap",
            "Gaa Ma Alabali",
            "Ghaltat Lwalidin",
            "Hakda Ana",
            "Harb Lhwem",
            "Hyat Lil",
            "Katjiba",
            "Konti Warda",
            "L'fou Mn Had Rap",
            "L3ayn L7amra",
            "Law Kan Lwaqie Lawha",
            "Lghorba",
            "Lghoul",
            "Lkhawa Diali",
            "Lmejhoul",
            "Lwakie Lmhyab",
            "Machi Ana Li Khtart",
            "Mama",
            "Matmchich",
            "Melli Chems Alik Tghib",
            "Men Daba Nfou'e",
            "Moutamarred",
            "Ntouma Ghir Kathdro",
            "Tezrifa",
            "Yemma",
            "Zanka"};


}
