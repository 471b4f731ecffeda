/*
 * A fixed table of public int constants and int arrays, with no methods, so data only flows
 * outward to code that reads the fields; nothing here computes, checks or links any of the values.
 * The scalar constants are compile-time constants that readers inline. The arrays are created
 * once, when the class is initialised, and are then reached by all readers through the same shared
 * references. No call order is needed: the first read of an array field starts class
 * initialisation, while reading a scalar constant does not.
 */
package app.resources;

/**
 * The class is declared abstract, so it cannot be created with new. All of its members are static,
 * so code reads them as ResourceIds.ID_1 or ResourceIds.IDS_1. A subclass would only see these
 * same static fields through inheritance, not get copies of them.
 */
public abstract class ResourceIds {

    /**
     * Each ID_n is a constant variable: static, final, primitive and set from a constant
     * expression. The Java compiler therefore copies its value into each class that reads it, so
     * after changing a number here every class that uses it must be recompiled, or it keeps the
     * old value. For the same reason, reading one of these does not trigger initialisation of this
     * class.
     */
    public static final int ID_1 = 20;
    /**
     * Values repeat: 0 is held by ID_2, ID_4, ID_15 and many later names, and 21 is held by both
     * ID_3 and ID_8. Nothing enforces distinct values, and two names with equal value cannot both
     * be case labels in one switch, because the compiler rejects duplicate case labels.
     */
    public static final int ID_2 = 0;
    public static final int ID_3 = 21;
    public static final int ID_4 = 0;
    public static final int ID_5 = 2;
    public static final int ID_6 = 25;
    /**
     * One rising series runs through the block one step at a time: ID_7 = 33, ID_13 = 34, ID_18 =
     * 35, ID_23 = 36, and so on down to ID_242 = 71. Smaller values such as 0 to 9 sit between its
     * members.
     */
    public static final int ID_7 = 33;
    public static final int ID_8 = 21;
    public static final int ID_9 = 1;
    public static final int ID_10 = 1;
    public static final int ID_11 = 3;
    public static final int ID_12 = 26;
    public static final int ID_13 = 34;
    public static final int ID_14 = 23;
    public static final int ID_15 = 0;
    public static final int ID_16 = 2;
    public static final int ID_17 = 4;
    public static final int ID_18 = 35;
    public static final int ID_19 = 0;
    public static final int ID_20 = 1;
    public static final int ID_21 = 5;
    public static final int ID_22 = 0;
    public static final int ID_23 = 36;
    public static final int ID_24 = 1;
    public static final int ID_25 = 0;
    public static final int ID_26 = 2;
    public static final int ID_27 = 6;
    public static final int ID_28 = 1;
    public static final int ID_29 = 37;
    public static final int ID_30 = 2;
    public static final int ID_31 = 1;
    public static final int ID_32 = 3;
    public static final int ID_33 = 0;
    public static final int ID_34 = 2;
    public static final int ID_35 = 38;
    public static final int ID_36 = 0;
    public static final int ID_37 = 2;
    public static final int ID_38 = 1;
    public static final int ID_39 = 3;
    public static final int ID_40 = 39;
    public static final int ID_41 = 1;
    public static final int ID_42 = 0;
    public static final int ID_43 = 1;
    public static final int ID_44 = 2;
    public static final int ID_45 = 4;
    public static final int ID_46 = 40;
    public static final int ID_47 = 2;
    public static final int ID_48 = 0;
    public static final int ID_49 = 1;
    public static final int ID_50 = 2;
    public static final int ID_51 = 3;
    public static final int ID_52 = 0;
    public static final int ID_53 = 5;
    public static final int ID_54 = 41;
    public static final int ID_55 = 3;
    public static final int ID_56 = 1;
    public static final int ID_57 = 2;
    public static final int ID_58 = 3;
    public static final int ID_59 = 4;
    public static final int ID_60 = 1;
    public static final int ID_61 = 6;
    public static final int ID_62 = 42;
    public static final int ID_63 = 4;
    public static final int ID_64 = 2;
    public static final int ID_65 = 3;
    public static final int ID_66 = 4;
    public static final int ID_67 = 2;
    public static final int ID_68 = 7;
    public static final int ID_69 = 43;
    public static final int ID_70 = 5;
    public static final int ID_71 = 3;
    public static final int ID_72 = 4;
    public static final int ID_73 = 6;
    public static final int ID_74 = 3;
    public static final int ID_75 = 8;
    public static final int ID_76 = 44;    
    public static final int ID_77 = 6;
    public static final int ID_78 = 4;
    public static final int ID_79 = 5;
    public static final int ID_80 = 7;
    public static final int ID_81 = 4;
    public static final int ID_82 = 9;
    public static final int ID_83 = 45;
    public static final int ID_84 = 7;
    public static final int ID_85 = 5;
    public static final int ID_86 = 6;
    public static final int ID_87 = 8;
    public static final int ID_88 = 5;
    public static final int ID_89 = 10;
    public static final int ID_90 = 46;    
    public static final int ID_91 = 8;
    public static final int ID_92 = 6;
    public static final int ID_93 = 7;
    public static final int ID_94 = 9;
    public static final int ID_95 = 6;
    public static final int ID_96 = 12;
    public static final int ID_97 = 47;    
    public static final int ID_98 = 9;
    public static final int ID_99 = 7;
    public static final int ID_100 = 8;
    public static final int ID_101 = 7;
    public static final int ID_102 = 14;
    public static final int ID_103 = 48;    
    public static final int ID_104 = 10;
    public static final int ID_105 = 8;
    public static final int ID_106 = 9;
    public static final int ID_107 = 0;
    public static final int ID_108 = 8;
    public static final int ID_109 = 49;
    public static final int ID_110 = 11;
    public static final int ID_111 = 9;
    public static final int ID_112 = 10;
    public static final int ID_113 = 1;
    public static final int ID_114 = 9;
    public static final int ID_115 = 0;
    public static final int ID_116 = 50;
    public static final int ID_117 = 12;
    public static final int ID_118 = 10;
    public static final int ID_119 = 11;
    public static final int ID_120 = 2;
    public static final int ID_121 = 51;
    public static final int ID_122 = 13;
    public static final int ID_123 = 11;
    public static final int ID_124 = 12;
    public static final int ID_125 = 3;
    public static final int ID_126 = 0;
    public static final int ID_127 = 52;    
    public static final int ID_128 = 14;
    public static final int ID_129 = 12;
    public static final int ID_130 = 13;
    public static final int ID_131 = 4;
    public static final int ID_132 = 1;
    public static final int ID_133 = 53;    
    public static final int ID_134 = 15;
    public static final int ID_135 = 13;
    public static final int ID_136 = 14;
    public static final int ID_137 = 5;
    public static final int ID_138 = 2;
    public static final int ID_139 = 54;    
    public static final int ID_140 = 16;
    public static final int ID_141 = 14;
    public static final int ID_142 = 15;
    public static final int ID_143 = 6;
    public static final int ID_144 = 3;
    public static final int ID_145 = 55;    
    public static final int ID_146 = 17;
    public static final int ID_147 = 15;
    public static final int ID_148 = 16;
    public static final int ID_149 = 7;
    public static final int ID_150 = 4;
    public static final int ID_151 = 56;
    public static final int ID_152 = 18;
    public static final int ID_153 = 16;
    public static final int ID_154 = 17;
    public static final int ID_155 = 8;
    public static final int ID_156 = 5;
    public static final int ID_157 = 57;
    public static final int ID_158 = 19;
    public static final int ID_159 = 17;
    public static final int ID_160 = 18;
    public static final int ID_161 = 9;
    public static final int ID_162 = 6;
    public static final int ID_163 = 58;
    public static final int ID_164 = 20;
    public static final int ID_165 = 18;
    public static final int ID_166 = 19;
    public static final int ID_167 = 0;
    public static final int ID_168 = 7;
    public static final int ID_169 = 59;
    public static final int ID_170 = 21;
    public static final int ID_171 = 19;
    public static final int ID_172 = 20;
    public static final int ID_173 = 1;
    public static final int ID_174 = 0;
    public static final int ID_175 = 8;
    /**
     * In the rising series, ID_169 = 59 is followed by ID_176 = 62, so 60 and 61 are not used. No
     * name depends on that gap, so giving those numbers to new names changes no existing value.
     */
    public static final int ID_176 = 62;
    public static final int ID_177 = 20;
    public static final int ID_178 = 21;
    public static final int ID_179 = 2;
    public static final int ID_180 = 0;
    public static final int ID_181 = 1;
    public static final int ID_182 = 9;
    public static final int ID_183 = 63;
    public static final int ID_184 = 21;
    public static final int ID_185 = 22;
    public static final int ID_186 = 3;
    public static final int ID_187 = 1;
    public static final int ID_188 = 0;
    public static final int ID_189 = 2;
    public static final int ID_190 = 10;
    public static final int ID_191 = 64;
    public static final int ID_192 = 22;
    public static final int ID_193 = 23;
    public static final int ID_194 = 4;
    public static final int ID_195 = 2;
    public static final int ID_196 = 3;
    public static final int ID_197 = 11;
    public static final int ID_198 = 65;
    public static final int ID_199 = 23;
    public static final int ID_200 = 5;
    public static final int ID_201 = 3;
    public static final int ID_202 = 4;
    public static final int ID_203 = 12;
    public static final int ID_204 = 66;
    public static final int ID_205 = 0;
    public static final int ID_206 = 24;
    public static final int ID_207 = 0;
    public static final int ID_208 = 4;
    public static final int ID_209 = 5;
    public static final int ID_210 = 13;
    public static final int ID_211 = 67;
    public static final int ID_212 = 1;
    public static final int ID_213 = 25;
    public static final int ID_214 = 1;
    public static final int ID_215 = 0;
    public static final int ID_216 = 6;
    public static final int ID_217 = 6;
    public static final int ID_218 = 14;
    public static final int ID_219 = 68;
    public static final int ID_220 = 2;
    public static final int ID_221 = 26;
    public static final int ID_222 = 1;
    public static final int ID_223 = 7;
    public static final int ID_224 = 0;
    public static final int ID_225 = 7;
    public static final int ID_226 = 15;
    public static final int ID_227 = 69;
    public static final int ID_228 = 3;
    public static final int ID_229 = 27;
    public static final int ID_230 = 2;
    public static final int ID_231 = 8;
    public static final int ID_232 = 8;
    public static final int ID_233 = 16;
    public static final int ID_234 = 70;
    public static final int ID_235 = 4;
    public static final int ID_236 = 28;
    public static final int ID_237 = 3;
    public static final int ID_238 = 9;
    public static final int ID_239 = 0;
    public static final int ID_240 = 9;
    public static final int ID_241 = 17;
    /**
     * ID_242 = 71 is the last member of the series that began at ID_7. A second climb starts here,
     * at ID_229 = 27, ID_236 = 28 and ID_245 = 29, and continues through ID_252 = 30 and ID_259 =
     * 31.
     */
    public static final int ID_242 = 71;
    public static final int ID_243 = 0;
    public static final int ID_244 = 5;
    public static final int ID_245 = 29;
    public static final int ID_246 = 4;
    public static final int ID_247 = 10;
    public static final int ID_248 = 10;
    public static final int ID_249 = 18;
    public static final int ID_250 = 1;
    public static final int ID_251 = 6;
    public static final int ID_252 = 30;
    public static final int ID_253 = 5;
    public static final int ID_254 = 11;
    public static final int ID_255 = 19;
    public static final int ID_256 = 0;
    public static final int ID_257 = 2;
    public static final int ID_258 = 7;
    public static final int ID_259 = 31;
    public static final int ID_260 = 6;
    public static final int ID_261 = 12;
    public static final int ID_262 = 20;
    public static final int ID_263 = 1;
    public static final int ID_264 = 3;
    public static final int ID_265 = 8;
    public static final int ID_266 = 32;
    public static final int ID_267 = 7;
    public static final int ID_268 = 0;
    public static final int ID_269 = 13;
    public static final int ID_270 = 21;
    public static final int ID_271 = 2;
    public static final int ID_272 = 4;
    public static final int ID_273 = 9;
    public static final int ID_274 = 33;
    public static final int ID_275 = 8;
    public static final int ID_276 = 0;
    public static final int ID_277 = 1;
    public static final int ID_278 = 14;
    public static final int ID_279 = 22;
    public static final int ID_280 = 5;
    public static final int ID_281 = 10;
    public static final int ID_282 = 34;
    public static final int ID_283 = 9;
    public static final int ID_284 = 1;
    public static final int ID_285 = 2;
    public static final int ID_286 = 15;
    public static final int ID_287 = 23;
    public static final int ID_288 = 6;
    public static final int ID_289 = 11;
    public static final int ID_290 = 35;
    public static final int ID_291 = 10;
    public static final int ID_292 = 3;
    public static final int ID_293 = 16;
    public static final int ID_294 = 24;
    public static final int ID_295 = 7;
    public static final int ID_296 = 12;
    public static final int ID_297 = 36;
    public static final int ID_298 = 11;
    public static final int ID_299 = 0;
    public static final int ID_300 = 4;
    public static final int ID_301 = 17;
    public static final int ID_302 = 25;
    public static final int ID_303 = 8;
    public static final int ID_304 = 13;
    public static final int ID_305 = 37;
    public static final int ID_306 = 12;
    public static final int ID_307 = 1;
    public static final int ID_308 = 5;
    public static final int ID_309 = 18;
    public static final int ID_310 = 26;
    public static final int ID_311 = 14;
    /**
     * The second series goes ID_297 = 36, ID_305 = 37, then ID_312 = 39, skipping 38, and goes on
     * with ID_318 = 40 and ID_326 = 41.
     */
    public static final int ID_312 = 39;
    public static final int ID_313 = 13;
    public static final int ID_314 = 6;
    public static final int ID_315 = 19;
    public static final int ID_316 = 27;
    public static final int ID_317 = 15;
    public static final int ID_318 = 40;
    public static final int ID_319 = 0;
    public static final int ID_320 = 14;
    public static final int ID_321 = 7;
    public static final int ID_322 = 20;
    public static final int ID_323 = 28;
    public static final int ID_324 = 0;
    public static final int ID_325 = 16;
    public static final int ID_326 = 41;
    public static final int ID_327 = 1;
    public static final int ID_328 = 15;
    public static final int ID_329 = 0;
    public static final int ID_330 = 8;
    public static final int ID_331 = 21;
    public static final int ID_332 = 29;
    public static final int ID_333 = 1;
    public static final int ID_334 = 17;
    public static final int ID_335 = 16;
    public static final int ID_336 = 1;
    public static final int ID_337 = 9;
    public static final int ID_338 = 22;
    public static final int ID_339 = 30;
    public static final int ID_340 = 2;
    public static final int ID_341 = 18;
    public static final int ID_342 = 19;
    public static final int ID_343 = 2;
    public static final int ID_344 = 23;
    public static final int ID_345 = 31;
    public static final int ID_346 = 19;
    public static final int ID_347 = 0;
    public static final int ID_348 = 20;
    public static final int ID_349 = 24;
    /**
     * The scalar block ends here. No code in this class ties any ID_n to a particular IDS_n or to
     * a position inside one, so a reader pairing them relies on its own convention.
     */
    public static final int ID_350 = 32;

    /**
     * The arrays are not constant variables. final fixes only the field's reference, so each
     * element is an ordinary array slot, and readers fetch the array at run time instead of having
     * its contents inlined. An edit to an array therefore takes effect without recompiling
     * callers. All arrays are built in the static initialiser when the class is first initialised.
     * IDS_1 holds 29 elements in ascending order, and nothing here enforces that order, so an
     * element inserted out of order would go unnoticed.
     */
    public static final int[] IDS_1 = {2130968658, 2130968666, 2130968667, 2130968969, 2130968970, 2130968971,
    2130968972, 2130968973, 2130968974, 2130969016, 2130969049, 2130969050, 2130969084, 2130969215, 2130969223,
    2130969234, 2130969235, 2130969242, 2130969264, 2130969289, 2130969415, 2130969650, 2130969708, 2130969733,
    2130969734, 2130969887, 2130969891, 2130970037, 2130970051 };
    /**
     * IDS_2 holds a single value, 16842931, which is also the first element of IDS_43, IDS_68 and
     * IDS_101. Sharing a value does not share storage: each array initializer creates its own
     * array object.
     */
    public static final int[] IDS_2 = {16842931};
    /**
     * The single value 16843071 also opens IDS_27 and appears inside IDS_38, IDS_39, IDS_41,
     * IDS_132 and IDS_135.
     */
    public static final int[] IDS_3 = {16843071};
    /**
     * IDS_4 is an empty array of length 0. A loop over it runs zero times, and any indexed read
     * such as IDS_4[0] throws ArrayIndexOutOfBoundsException. IDS_14 is a separate empty array, so
     * IDS_4 == IDS_14 is false even though both hold nothing.
     */
    public static final int[] IDS_4 = {};
    /**
     * Of its six elements, the first two, 2130968658 and 2130968666, are also the first two of
     * IDS_1. The others appear in IDS_1 too, except 2130968884.
     */
    public static final int[] IDS_5 = {2130968658, 2130968666, 2130968884, 2130969215, 2130969891, 2130970051 };
    public static final int[] IDS_6 = {2130969116, 2130969270};
    /**
     * As in most arrays here, the values around 168 million come first and the values around 2.13
     * billion follow. IDS_7 is in ascending order.
     */
    public static final int[] IDS_7 = {16842994, 2130968745, 2130968749, 2130969403, 2130969404, 2130969642,
    2130969817, 2130969835};
    /**
     * IDS_8 and IDS_123 list the same six values in the same order but are two distinct arrays.
     * Arrays.equals(IDS_8, IDS_123) is true while IDS_8 == IDS_123 is false, and writing into one
     * leaves the other unchanged.
     */
    public static final int[] IDS_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] IDS_9 = {16842960, 16843161};
    /**
     * The value 16843161 appears here, as the last element of IDS_9, and as the only element of
     * IDS_124. A change to it has to be made in each array separately.
     */
    public static final int[] IDS_10 = {16843161, 16843849, 16843850, 16843851 };
    /**
     * Nine ascending elements. Its fourth value, 2130969084, is one of the most repeated values in
     * the arrays; see IDS_46.
     */
    public static final int[] IDS_11 = {16842964, 16843919, 16844096, 2130969084, 2130969117, 2130969392,
    2130969393, 2130969394, 2130969875 };
    public static final int[] IDS_12 = {2130969866, 2130969867, 2130969871, 2130969872 };
    /**
     * Three consecutive values, 2130969388 to 2130969390, with no gaps.
     */
    public static final int[] IDS_13 = {2130969388, 2130969389, 2130969390};
    public static final int[] IDS_14 = {};
    public static final int[] IDS_15 = {16843033, 2130969855, 2130970034, 2130970035 };
    public static final int[] IDS_16 = {16843074, 2130970027, 2130970028, 2130970029 };
    public static final int[] IDS_17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
    16843667 };
    /**
     * The first value, 16842804, also opens IDS_17, IDS_29, IDS_86, IDS_113, IDS_114, IDS_133 and
     * IDS_135. IDS_18 holds 22 elements in ascending order.
     */
    public static final int[] IDS_18 = {16842804, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651,
    2130969062, 2130969064, 2130969065, 2130969066, 2130969068, 2130969069, 2130969070, 2130969071, 2130969088,
    2130969151, 2130969187, 2130969196, 2130969317, 2130969396, 2130969944, 2130969999 };
    /**
     * IDS_19 holds well over a hundred ascending elements and mostly takes long runs of
     * consecutive values, for example 2130968578 up to 2130968590. Gaps are where a value is left
     * out, such as 2130968591 between 2130968590 and 2130968592.
     */
    public static final int[] IDS_19 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581,
    2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
    2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
    2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
    2130968610, 2130968614, 2130968619, 2130968620, 2130968621, 2130968622, 2130968645, 2130968712, 2130968737,
    2130968738, 2130968739, 2130968740, 2130968741, 2130968751, 2130968752, 2130968831, 2130968842, 2130968897,
    2130968898, 2130968899, 2130968901, 2130968902, 2130968903, 2130968904, 2130968929, 2130968931, 2130968953,
    2130968984, 2130969037, 2130969042, 2130969043, 2130969052, 2130969057, 2130969075, 2130969076, 2130969080,
    2130969081, 2130969083, 2130969234, 2130969258, 2130969399, 2130969400, 2130969401, 2130969402, 2130969405,
    2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969681,
    2130969682, 2130969683, 2130969707, 2130969709, 2130969741, 2130969744, 2130969745, 2130969746, 2130969782,
    2130969785, 2130969787, 2130969788, 2130969847, 2130969848, 2130969904, 2130969967, 2130969969, 2130969970,
    2130969971, 2130969973, 2130969974, 2130969975, 2130969976, 2130969987, 2130969988, 2130970054, 2130970055,
    2130970057, 2130970058, 2130970105, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126,
    2130970127, 2130970128, 2130970129, 2130970130 };
    /**
     * IDS_20 holds 22 ascending elements. The run from 2130968676 to 2130968684 is consecutive,
     * and 2130968675 is left out just before it.
     */
    public static final int[] IDS_20 = {2130968659, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674,
    2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684,
    2130969236, 2130969237, 2130969491, 2130969658, 2130969660, 2130970102, 2130970103 };
    public static final int[] IDS_21 = {16843065, 2130969220, 2130969265, 2130969585, 2130969809, 2130969811,
    2130970067, 2130970070, 2130970075 };
    /**
     * IDS_22 holds 17 elements. 2130969137 to 2130969143 is an unbroken run of seven, and
     * 2130969674, 2130969676 and 2130969677 recur in IDS_24, IDS_60 and IDS_100.
     */
    public static final int[] IDS_22 = {2130968617, 2130968668, 2130969084, 2130969137, 2130969138, 2130969139,
    2130969140, 2130969141, 2130969142, 2130969143, 2130969224, 2130969580, 2130969648, 2130969674, 2130969676,
    2130969677, 2130969756 };
    public static final int[] IDS_23 = {16843072, 2130968959, 2130969283};
    /**
     * The first three values, 16843039, 16843040 and 16843840, are also the first three of
     * IDS_117, and both arrays go on with 2130968668 and 2130968693. IDS_24 also contains all
     * seven elements of IDS_60.
     */
    public static final int[] IDS_24 = {16843039, 16843040, 16843840, 2130968668, 2130968693, 2130968694,
    2130968695, 2130968696, 2130968697, 2130968699, 2130968700, 2130968701, 2130968702, 2130969204, 2130969438,
    2130969439, 2130969440, 2130969674, 2130969676, 2130969677, 2130969680, 2130969795, 2130969803, 2130969808 };
    /**
     * IDS_25 holds a single element, so only index 0 is valid.
     */
    public static final int[] IDS_25 = {2130968626};
    public static final int[] IDS_26 = {2130969740, 2130969806};
    /**
     * The tail 2130968975 to 2130968981 leaves out 2130968977 and 2130968980, which IDS_116
     * includes. The two arrays therefore share five of those values but not the whole run.
     */
    public static final int[] IDS_27 = {16843071, 16843072, 2130968755, 2130968756, 2130968757, 2130968759,
    2130968760, 2130968761, 2130968975, 2130968976, 2130968978, 2130968979, 2130968981 };
    public static final int[] IDS_28 = {16843016, 2130968828, 2130968829, 2130968830 };
    /**
     * IDS_29 is in ascending order. Like many arrays here, it ends with the pair 2130969795 and
     * 2130969803, followed by a few larger values.
     */
    public static final int[] IDS_29 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
    2130968834, 2130968835, 2130968839, 2130968840, 2130968843, 2130968844, 2130968845, 2130968847, 2130968848,
    2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968858, 2130968859, 2130968860, 2130968862,
    2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130969103, 2130969221,
    2130969244, 2130969249, 2130969763, 2130969795, 2130969803, 2130969813, 2130969989, 2130970004 };
    /**
     * 2130969792 and 2130969838 also appear in IDS_75. IDS_30 additionally holds 2130969836
     * between them.
     */
    public static final int[] IDS_30 = {2130968833, 2130968854, 2130968855, 2130968856, 2130969792, 2130969836,
    2130969838 };
    public static final int[] IDS_31 = {2130969266, 2130969268, 2130969269};
    public static final int[] IDS_32 = {2130968873, 2130968876};
    public static final int[] IDS_33 = {2130968874, 2130969471, 2130969793 };
    public static final int[] IDS_34 = {2130968888, 2130968889, 2130968890, 2130968982, 2130969119, 2130969120,
    2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969136, 2130969198, 2130969496,
    2130969770, 2130969772, 2130969876, 2130970037, 2130970039, 2130970040, 2130970047, 2130970050, 2130970053 };
    public static final int[] IDS_35 = {2130969326, 2130969327};
    public static final int[] IDS_36 = {16843173, 16843551, 16844359, 2130968627, 2130969313};
    public static final int[] IDS_37 = {16843015, 2130968742, 2130968753, 2130968754 };
    /**
     * IDS_38, IDS_39 and IDS_41 share a long run from 2130969328 up to 2130969383, but not
     * identically. IDS_38 holds every value in that run from 2130969328 through 2130969373. IDS_41
     * leaves out 2130969346 and 2130969369, and IDS_66 leaves out 2130969362, the value that
     * IDS_106 holds.
     */
    public static final int[] IDS_38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
    16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
    16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630,
    2130968633, 2130968688, 2130968689, 2130968690, 2130968826, 2130968964, 2130968965, 2130969061, 2130969167,
    2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
    2130969177, 2130969178, 2130969179, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969208,
    2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
    2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345,
    2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354,
    2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363,
    2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372,
    2130969373, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
    2130969383, 2130969386, 2130969391, 2130969636, 2130969637, 2130969689, 2130969697, 2130969705, 2130969735,
    2130969736, 2130969737, 2130970078, 2130970080, 2130970082, 2130970110 };
    /**
     * Compared with IDS_38, the tail here reads 2130969386, 2130969387, 2130969391. IDS_38 goes
     * straight from 2130969386 to 2130969391, so only IDS_39 holds 2130969387.
     */
    public static final int[] IDS_39 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
    16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
    16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968688, 2130968689, 2130968690,
    2130968826, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968961, 2130968964, 2130968965,
    2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
    2130969176, 2130969177, 2130969178, 2130969179, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
    2130969208, 2130969320, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334,
    2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343,
    2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352,
    2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361,
    2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
    2130969371, 2130969372, 2130969373, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380,
    2130969381, 2130969382, 2130969383, 2130969386, 2130969387, 2130969391 };
    public static final int[] IDS_40 = {2130968967, 2130969701};
    /**
     * IDS_41 begins like IDS_38 but adds 16843189 and 16843190 after 16843072. It also lacks
     * 2130969346 and 2130969369 inside the shared run; see IDS_38.
     */
    public static final int[] IDS_41 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
    16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
    16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
    2130968630, 2130968633, 2130968688, 2130968689, 2130968690, 2130968826, 2130968960, 2130968964, 2130968965,
    2130969036, 2130969061, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
    2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969181, 2130969182, 2130969183,
    2130969184, 2130969185, 2130969208, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333,
    2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342,
    2130969343, 2130969344, 2130969345, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352,
    2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361,
    2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969370, 2130969371,
    2130969372, 2130969373, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381,
    2130969382, 2130969383, 2130969386, 2130969391, 2130969636, 2130969637, 2130969689, 2130969697, 2130969705,
    2130969737, 2130970080, 2130970082 };
    public static final int[] IDS_42 = {2130969312, 2130969874};
    /**
     * The first value, 16842931, is the single element of IDS_2. The rest are values from the
     * 2130969xxx range.
     */
    public static final int[] IDS_43 = {16842931, 2130969323, 2130969324, 2130969325, 2130969374, 2130969384,
    2130969385 };
    public static final int[] IDS_44 = {2130968643, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013,
    2130969015, 2130969017, 2130969018, 2130969020, 2130969582 };
    public static final int[] IDS_45 = {2130968639, 2130968640, 2130968685, 2130968896, 2130969067, 2130969203,
    2130969846, 2130970012 };
    /**
     * IDS_46 holds only 2130969084. The same value also sits inside IDS_1, IDS_11, IDS_22, IDS_47,
     * IDS_49, IDS_74, IDS_99, IDS_101, IDS_113 and IDS_120.
     */
    public static final int[] IDS_46 = {2130969084};
    public static final int[] IDS_47 = {2130968887, 2130969084, 2130969127, 2130969128, 2130969221, 2130969813,
    2130969827 };
    /**
     * IDS_50 holds only 2130968691, which is the first element here. IDS_50 is thus a one-element
     * prefix of IDS_48, though the two remain separate arrays.
     */
    public static final int[] IDS_48 = {2130968691, 2130968692};
    public static final int[] IDS_49 = {16842766, 2130968668, 2130968669, 2130968709, 2130969084, 2130969103,
    2130969144, 2130969145, 2130969221, 2130969238, 2130969495, 2130969726, 2130969763, 2130969795, 2130969803,
    2130969813, 2130970095 };
    public static final int[] IDS_50 = {2130968691};
    public static final int[] IDS_51 = {2130969300, 2130969397};
    public static final int[] IDS_52 = {2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
    2130969194 };
    public static final int[] IDS_53 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969186, 2130969195,
    2130969196, 2130969197, 2130970089 };
    public static final int[] IDS_54 = {16843017, 16843264, 2130969200};
    /**
     * IDS_56 is this array with its middle value, 16842960, removed. Index 1 holds 16842960 here
     * but 16842961 in IDS_56, so the same index reads different values in the two arrays.
     */
    public static final int[] IDS_55 = {16842755, 16842960, 16842961};
    public static final int[] IDS_56 = {16842755, 16842961};
    /**
     * IDS_57 holds twelve elements, all in the smaller magnitude near 16.8 million, listed in
     * ascending order.
     */
    public static final int[] IDS_57 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
    16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] IDS_58 = {16843173, 16844052};
    public static final int[] IDS_59 = {2130968629, 2130968703, 2130968735, 2130968983, 2130969006, 2130969259,
    2130969260, 2130969261, 2130969262, 2130969672, 2130969765, 2130969766, 2130969767, 2130970112 };
    /**
     * All seven values also appear, in the same order, within IDS_24.
     */
    public static final int[] IDS_60 = {2130969438, 2130969439, 2130969440, 2130969674, 2130969676, 2130969677,
    2130969680 };
    public static final int[] IDS_61 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
    16843558, 16843559, 16843560, 16843770, 16843840, 2130969008, 2130969202, 2130969636, 2130969638, 2130970078,
    2130970080, 2130970082 };
    /**
     * IDS_62 and IDS_64 each hold 21 elements and agree on the first 16. Their tails differ by one
     * step: IDS_62 ends with 2130970114 to 2130970118, while IDS_64 ends with 2130970113 to
     * 2130970117.
     */
    public static final int[] IDS_62 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
    16843560, 16843770, 16843840, 2130969008, 2130969202, 2130969636, 2130969638, 2130970080, 2130970082,
    2130970114, 2130970115, 2130970116, 2130970117, 2130970118 };
    public static final int[] IDS_63 = {2130969008, 2130969061, 2130969202, 2130969310, 2130969638, 2130969689,
    2130969691, 2130969692, 2130969693, 2130969694, 2130969839, 2130970080 };
    /**
     * See IDS_62 for how this tail differs. A reader that takes an index past the shared prefix of
     * 16 gets values shifted by one between the two arrays.
     */
    public static final int[] IDS_64 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
    16843560, 16843770, 16843840, 2130969008, 2130969202, 2130969636, 2130969638, 2130970080, 2130970082,
    2130970113, 2130970114, 2130970115, 2130970116, 2130970117 };
    public static final int[] IDS_65 = {2130969202, 2130969638, 2130969639, 2130969640, 2130969661, 2130969663,
    2130969664, 2130970086, 2130970087, 2130970088, 2130970107, 2130970108, 2130970109 };
    /**
     * IDS_66 repeats the long shared run of IDS_38 but leaves out 2130969362. It then ends with
     * four values, 2130969494, 2130969498, 2130969584 and 2130969589, that IDS_38 does not hold.
     */
    public static final int[] IDS_66 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
    16843701, 16843702, 2130968688, 2130968689, 2130968690, 2130968826, 2130968964, 2130968965, 2130969208,
    2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
    2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345,
    2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354,
    2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969363, 2130969364,
    2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373,
    2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
    2130969386, 2130969391, 2130969494, 2130969498, 2130969584, 2130969589 };
    public static final int[] IDS_67 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969050, 2130969055,
    2130969562, 2130969812 };
    public static final int[] IDS_68 = {16842931, 16842996, 16842997, 16843137 };
    public static final int[] IDS_69 = {2130969263, 2130969267};
    public static final int[] IDS_70 = {16843436, 16843437};
    public static final int[] IDS_71 = {2130968660, 2130968661, 2130968662, 2130968663 };
    public static final int[] IDS_72 = {2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448 };
    public static final int[] IDS_73 = {16843296, 16843916, 2130969831, 2130969832, 2130969833, 2130969834 };
    public static final int[] IDS_74 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968668,
    2130968669, 2130968993, 2130969084, 2130969242, 2130969245, 2130969246, 2130969247, 2130969250, 2130969251,
    2130969763, 2130969795, 2130969803, 2130969877, 2130969878, 2130970052 };
    public static final int[] IDS_75 = {16842766, 2130968832, 2130969792, 2130969838 };
    /**
     * The largest literals used here, such as 2130970133 at the end of IDS_76, still fit in an
     * int. The maximum of 2147483647 leaves a headroom of 16513514, and a literal above that
     * maximum would not compile as an int.
     */
    public static final int[] IDS_76 = {16843277, 2130969021, 2130969022, 2130969023, 2130969024, 2130969656,
    2130969743, 2130970131, 2130970132, 2130970133 };
    public static final int[] IDS_77 = {16843191, 16843192, 16843193, 16843194, 2130969281, 2130969293,
    2130969294, 2130969301, 2130969302, 2130969306 };
    public static final int[] IDS_78 = {16843237, 2130968758, 2130968834, 2130968836, 2130968837, 2130968838,
    2130968839, 2130969763, 2130969795, 2130969803, 2130969868, 2130969877, 2130969878 };
    public static final int[] IDS_79 = {16843015, 2130968742, 2130968744, 2130968746, 2130968747, 2130968753,
    2130968825, 2130968841, 2130969106, 2130969113, 2130970097 };
    public static final int[] IDS_80 = {2130969869, 2130969870};
    public static final int[] IDS_81 = {2130969051, 2130969053, 2130969054, 2130969056, 2130969318 };
    /**
     * Both values also appear in IDS_79, and 2130970097 alone forms IDS_127.
     */
    public static final int[] IDS_82 = {2130968753, 2130970097};
    /**
     * The pair 2130969795, 2130969803 recurs inside IDS_24, IDS_29, IDS_49, IDS_74, IDS_78,
     * IDS_101, IDS_116, IDS_117, IDS_120 and IDS_132. Changing the pair means editing each of
     * those arrays as well.
     */
    public static final int[] IDS_83 = {2130969795, 2130969803};
    public static final int[] IDS_84 = {2130970015, 2130970016, 2130970017, 2130970071, 2130970072, 2130970073 };
    /**
     * IDS_85 and IDS_86 differ only in their first element: 16843958 here, 16842804 there. Both
     * then hold 16844159 and 2130969396.
     */
    public static final int[] IDS_85 = {16843958, 16844159, 2130969396};
    public static final int[] IDS_86 = {16842804, 16844159, 2130969396};
    public static final int[] IDS_87 = {2130968875, 2130969311};
    public static final int[] IDS_88 = {2130969416, 2130969418, 2130969648, 2130969888, 2130970038 };
    public static final int[] IDS_89 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    /**
     * IDS_90 contains five of IDS_89's six values but not 16843232; it has 16843233 to 16843236
     * there instead. IDS_89 is therefore not a subset of IDS_90.
     */
    public static final int[] IDS_90 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
    16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968628,
    2130968968, 2130969250, 2130969251, 2130969659, 2130969810, 2130970060 };
    public static final int[] IDS_91 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
    2130969724, 2130969881 };
    public static final int[] IDS_92 = {2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595 };
    public static final int[] IDS_93 = {2130968630, 2130968633, 2130969061, 2130969635, 2130969637, 2130969689,
    2130969735, 2130969736, 2130969737, 2130970080 };
    public static final int[] IDS_94 = {2130969662, 2130969665};
    public static final int[] IDS_95 = {2130968637, 2130969007, 2130969320, 2130969596, 2130969636, 2130969814 };
    public static final int[] IDS_96 = {2130969025, 2130969321};
    public static final int[] IDS_97 = {2130969940, 2130969941, 2130969942};
    public static final int[] IDS_98 = {16843093, 16843097, 16843173, 2130969437, 2130969795 };
    public static final int[] IDS_99 = {2130968668, 2130969084, 2130969279, 2130969280, 2130969285, 2130969286,
    2130969290, 2130969291, 2130969292, 2130969304, 2130969305, 2130969306, 2130969316, 2130969579 };
    public static final int[] IDS_100 = {2130969214, 2130969288, 2130969581, 2130969674, 2130969680 };
    public static final int[] IDS_101 = {16842931, 16842964, 16842973, 16843039, 2130968714, 2130969053,
    2130969054, 2130969073, 2130969084, 2130969214, 2130969280, 2130969282, 2130969284, 2130969285, 2130969286,
    2130969287, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
    2130969303, 2130969306, 2130969307, 2130969579, 2130969795, 2130969803, 2130969882, 2130969883, 2130969884,
    2130969885, 2130970061 };
    public static final int[] IDS_102 = {2130968872, 2130969939};
    public static final int[] IDS_103 = {2130968644, 2130969058, 2130969059, 2130969060, 2130969395, 2130969488,
    2130969497, 2130969641, 2130969654, 2130969667, 2130969764, 2130969850, 2130969851, 2130969852, 2130969853,
    2130969854, 2130970062, 2130970063, 2130970064 };
    public static final int[] IDS_104 = {16843126, 16843465, 2130969671};
    public static final int[] IDS_105 = {2130969865 };
    /**
     * Each value here recurs in larger arrays: 16842972 and 16843551 in IDS_38, 2130969362 in
     * IDS_38 and IDS_39, and 2130969636 and 2130970110 in IDS_38.
     */
    public static final int[] IDS_106 = {16842972, 16843551, 2130969362, 2130969636, 2130970110};
    public static final int[] IDS_107 = {2130969471};
    public static final int[] IDS_108 = {2130969586, 2130970101};
    public static final int[] IDS_109 = {2130969673, 2130969679};
    public static final int[] IDS_110 = {16842948, 16842987, 16842993, 2130969146, 2130969147, 2130969148,
    2130969149, 2130969150, 2130969322, 2130969760, 2130969845, 2130969856 };
    public static final int[] IDS_111 = {2130969273};
    public static final int[] IDS_112 = {2130968698 };
    public static final int[] IDS_113 = {16842804, 16843087, 16843088, 2130969027, 2130969029, 2130969084,
    2130969199, 2130969222, 2130969648, 2130969877, 2130969878, 2130970036 };
    public static final int[] IDS_114 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
    2130968631, 2130968632, 2130968646, 2130968877, 2130968958, 2130969028, 2130969205, 2130969214, 2130969222,
    2130969252, 2130969319, 2130969738, 2130969739, 2130969779, 2130969780, 2130969781, 2130969886, 2130969895,
    2130970096, 2130970111 };
    public static final int[] IDS_115 = {2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994,
    2130968995, 2130968996, 2130968997, 2130968998 };
    public static final int[] IDS_116 = {2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980,
    2130968981, 2130969795, 2130969803, 2130969877, 2130969878 };
    public static final int[] IDS_117 = {16843039, 16843040, 16843840, 2130968668, 2130968693, 2130968987,
    2130969795, 2130969803 };
    public static final int[] IDS_118 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969209, 2130969210,
    2130969314, 2130969315, 2130969588, 2130970013, 2130970014, 2130970018, 2130970019, 2130970020, 2130970024,
    2130970025, 2130970026, 2130970030, 2130970031, 2130970032, 2130970067, 2130970068, 2130970069, 2130970074 };
    public static final int[] IDS_119 = {2130969842, 2130969843, 2130969844};
    public static final int[] IDS_120 = {16843039, 2130968612, 2130968634, 2130968664, 2130968668, 2130968669,
    2130969084, 2130969489, 2130969795, 2130969803 };
    public static final int[] IDS_121 = {16842930, 16843126, 16843131, 16843362, 2130969708 };
    public static final int[] IDS_122 = {16842960, 2130968966 };
    public static final int[] IDS_123 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * A single element, 16843161, the same value that ends IDS_9 and starts IDS_10.
     */
    public static final int[] IDS_124 = {16843161};
    public static final int[] IDS_125 = {2130969030 };
    public static final int[] IDS_126 = {16843044, 16843045, 16843074, 2130969816, 2130969849, 2130969900,
    2130969901, 2130969905, 2130970021, 2130970022, 2130970023, 2130970066, 2130970076, 2130970077 };
    /**
     * A single element, 2130970097, shared with IDS_79 and IDS_82.
     */
    public static final int[] IDS_127 = {2130970097 };
    public static final int[] IDS_128 = {16842754, 16842994, 16843087};
    /**
     * IDS_129 holds 27 ascending elements from 2130969908 to 2130969937. It leaves out 2130969930,
     * 2130969933 and 2130969934, so a value's index is not its offset from the first value after
     * index 21. For example, index 22 holds 2130969931, not 2130969930.
     */
    public static final int[] IDS_129 = {2130969908, 2130969909, 2130969910, 2130969911, 2130969912, 2130969913,
    2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922,
    2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969931, 2130969932,
    2130969935, 2130969936, 2130969937 };
    public static final int[] IDS_130 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
    16843106, 16843107, 16843108, 16843692, 16844165, 2130969187, 2130969196, 2130969944, 2130969999 };
    public static final int[] IDS_131 = {2130969994};
    /**
     * IDS_132 is long and ascending. It mixes seven values near 16.8 million with runs such as
     * 2130968724 to 2130968734 and 2130969093 to 2130969100, and it contains the recurring pair
     * 2130969795, 2130969803.
     */
    public static final int[] IDS_132 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
    2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732,
    2130968733, 2130968734, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969093,
    2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969107, 2130969108,
    2130969109, 2130969110, 2130969111, 2130969112, 2130969114, 2130969115, 2130969118, 2130969216, 2130969217,
    2130969218, 2130969219, 2130969227, 2130969228, 2130969230, 2130969231, 2130969684, 2130969685, 2130969686,
    2130969687, 2130969688, 2130969698, 2130969699, 2130969700, 2130969721, 2130969722, 2130969723, 2130969795,
    2130969803, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969892,
    2130969893, 2130969894 };
    public static final int[] IDS_133 = {16842804, 2130969101, 2130969102};
    /**
     * The run 2130968969 to 2130968974 is also in IDS_1, in the same order.
     */
    public static final int[] IDS_134 = {16842927, 16843072, 2130968743, 2130968885, 2130968886, 2130968969,
    2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130969415, 2130969417, 2130969490, 2130969579,
    2130969646, 2130969647, 2130969708, 2130969887, 2130969889, 2130969890, 2130970037, 2130970041, 2130970042,
    2130970043, 2130970044, 2130970045, 2130970046, 2130970048, 2130970049 };
    public static final int[] IDS_135 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
    2130968668 };
    /**
     * IDS_136 ends with 2130970078, which IDS_61 also holds. IDS_136 starts at 16843552 and so
     * lacks 16843551, which opens IDS_61.
     */
    public static final int[] IDS_136 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
    16843559, 16843560, 16843770, 16843840, 2130970078};
    public static final int[] IDS_137 = {16842960, 2130968652, 2130968962, 2130968963, 2130969078, 2130969321,
    2130969633, 2130969689, 2130969857, 2130970079, 2130970081 };
    public static final int[] IDS_138 = {2130968966, 2130969752, 2130969753, 2130969754, 2130969755};
    public static final int[] IDS_139 = {16842752, 16842970, 2130969675, 2130969678, 2130970011};
    public static final int[] IDS_140 = {16842964, 2130968668, 2130968669};
    /**
     * IDS_141 holds only 16842948. The same value opens IDS_38, IDS_39, IDS_41, IDS_66 and
     * IDS_110, and is the second element of IDS_67.
     */
    public static final int[] IDS_141 = {16842948};
    /**
     * The last array declared. 16842994 also opens IDS_7 and appears in IDS_128, and like every
     * value here it must be edited in each array that holds it.
     */
    public static final int[] IDS_142 = {16842960, 16842994, 16842995};

}
