# Generates data/almanac.sql (huangli_* and festival_* tables of db_hlwfestival_data.db) from folk almanac rules and public festival dates.
# Read by HuangLiDatabase: huangli columns 0-6 (key, yi, ji, taishen, gods, hours, chongsha); festival columns 0-9 (see FESTIVAL_COLUMNS).
GAN = "甲乙丙丁戊己庚辛壬癸"
ZHI = "子丑寅卯辰巳午未申酉戌亥"
ANIMAL = "鼠牛虎兔龙蛇马羊猴鸡狗猪"

# 建除十二神 (officer = day branch - month branch): name, yi, ji. Items are '#'-joined in the rows.
OFFICERS = [
    ("建", "出行 上任 会友 祈福 祭祀 上书 求财", "动土 破土 开仓 掘井 乘船 安葬"),
    ("除", "祭祀 祈福 沐浴 扫舍 解除 除服 求医治病", "嫁娶 出行 开市 上任 移徙"),
    ("满", "祭祀 祈福 嫁娶 开市 交易 纳财 立券 裁衣", "上任 求医治病 动土 栽种 安葬 词讼"),
    ("平", "祭祀 修饰垣墙 平治道涂 涂泥", "嫁娶 开市 开渠 栽种 出行"),
    ("定", "祭祀 祈福 嫁娶 纳采 订盟 冠笄 交易 立券 会友 入学", "词讼 出行 针灸 移徙"),
    ("执", "祭祀 祈福 纳采 立券 捕捉 畋猎 修造", "开市 交易 出行 移徙 入宅"),
    ("破", "日值月破 大事不宜 求医治病 破屋坏垣", "嫁娶 开市 交易 立券 出行 移徙 入宅 动土 安葬"),
    ("危", "祭祀 祈福 安床 纳财 拆卸", "登高 乘船 出行 嫁娶"),
    ("成", "嫁娶 开市 交易 立券 纳财 入学 上任 出行 移徙 入宅 栽种", "词讼"),
    ("收", "纳财 收账 入仓 捕捉 纳畜", "出行 安葬 放债"),
    ("开", "祭祀 祈福 开光 求嗣 嫁娶 开市 交易 求财 入学 出行 上任 修造 动土", "安葬 破土 伐木"),
    ("闭", "筑堤 补垣 塞穴 收藏 安葬", "开市 出行 求医治病 上任 开渠 嫁娶"),
]
# 彭祖百忌: the day's stem or branch moves this item from yi to ji.
PENGZU = {"甲": "开仓", "乙": "栽种", "壬": "开渠", "癸": "词讼", "寅": "祭祀", "卯": "掘井",
          "巳": "出行", "未": "求医治病", "申": "安床", "亥": "嫁娶"}
# 四废 by season (寅卯辰 spring ... 亥子丑 winter); 天赦 by season.
SI_FEI = [("庚申", "辛酉"), ("壬子", "癸亥"), ("甲寅", "乙卯"), ("丙午", "丁巳")]
TIAN_SHE = ["戊寅", "甲午", "戊申", "甲子"]
# 天德 from 寅月 (a stem or a branch); 月德 by the month's triad (寅午戌 丙, 亥卯未 甲, 申子辰 壬, 巳酉丑 庚), keyed by branch % 4.
TIAN_DE = "丁申壬辛亥甲癸寅丙乙巳庚"
YUE_DE = {2: "丙", 3: "甲", 0: "壬", 1: "庚"}
# Simplified -> traditional for every character of the vocabulary above that differs (almanac usage: 丑 凶 床 采 kept, 冲 -> 沖).
SIMPLE = "万东书亲仓会债儿党军冲动劳医厌国圣坏墙头妇学师庆废开归扫树气涂独猎猪种筑纪纳腊节补订讼词诞诸财账针阳饰马鸡龙匮宝陈"
TRADITIONAL = "萬東書親倉會債兒黨軍沖動勞醫厭國聖壞牆頭婦學師慶廢開歸掃樹氣塗獨獵豬種築紀納臘節補訂訟詞誕諸財賬針陽飾馬雞龍匱寶陳"
# 黄道/黑道 day gods: 青龙 falls on 子 in 寅申 months, 寅 in 卯酉 months ... and the twelve follow in turn; six good, six bad.
DAY_GODS = "青龙 明堂 天刑 朱雀 金匮 宝光 白虎 玉堂 天牢 玄武 司命 勾陈".split()


def trad(s):
    return s.translate(str.maketrans(SIMPLE, TRADITIONAL))


def huangli_row(month_zhi, day):
    gan, zhi = day % 10, day % 12
    gz = GAN[gan] + ZHI[zhi]
    officer = (zhi - month_zhi) % 12
    season = (month_zhi - 2) % 12 // 3
    _, yi, ji = OFFICERS[officer]
    yi, ji = yi.split(), ji.split()
    for ch in gz:
        item = PENGZU.get(ch)
        if item in yi:
            yi.remove(item)
        if item and item not in ji:
            ji.append(item)
    if gz in SI_FEI[season]:
        yi = ["日值四废", "诸事不宜"]
    tian_de = TIAN_DE[(month_zhi - 2) % 12]
    yue_de = YUE_DE[month_zhi % 4]
    day_god = DAY_GODS[(zhi - (month_zhi - 2) % 6 * 2) % 12]
    good = [g for g, hit in [
        (day_god, day_god in "青龙 明堂 金匮 宝光 玉堂 司命"),
        ("天德", tian_de in gz),
        ("月德", GAN[gan] == yue_de),
        ("月德合", gan == (GAN.index(yue_de) + 5) % 10),
        ("天赦", gz == TIAN_SHE[season]),
        ("天喜", officer == 8),
        ("生气", officer == 10)] if hit]
    gang = (month_zhi + 3 + 6 * (month_zhi % 2)) % 12
    bad = [g for g, hit in [
        (day_god, day_god in "天刑 朱雀 白虎 天牢 玄武 勾陈"),
        ("月建", officer == 0),
        ("月破", officer == 6),
        ("月厌", zhi == (12 - month_zhi) % 12),
        ("天罡", zhi == gang),
        ("河魁", zhi == (gang + 6) % 12),
        ("四废", gz in SI_FEI[season])] if hit]
    # 黄道 hours: 青龙 starts on 申 for 子午 days, 戌 for 丑未 ... (2 branches on per day-branch pair).
    qing_long = (zhi % 6 * 2 + 8) % 12
    hours = "#".join(ZHI[h] + ("吉" if (h - qing_long) % 12 in (0, 1, 4, 5, 7, 10) else "凶") for h in range(12))
    chong = "冲%s(%s%s)煞%s" % (ANIMAL[(zhi + 6) % 12], GAN[(gan + 6) % 10], ZHI[(zhi + 6) % 12], "南东北西"[zhi % 4])
    key = "%02d%s" % ((month_zhi - 2) % 12 + 1, gz)
    return [key, "#".join(yi), "#".join(ji), "", "#".join(good) + "|" + "#".join(bad), hours, chong]


SOLAR, LUNAR, WEEK, TERM = 0, 1, 2, 3
INTL, NATIVE, TRADITION = 0, 1, 2
ALL = "cn hk tw mlxy xjp ydnxy"
END_YEAR = 2100
# id, name, date type, month, code (day; week*10 + Calendar.DAY_OF_WEEK; term index from 小寒), festival type,
# level when not a public holiday (1 major, 2 minor, 3 international), first year, zones, zones where it is a public holiday.
FESTIVALS = [
    (1, "元旦", SOLAR, 1, 1, NATIVE, 1, 1912, ALL, ALL),
    (10, "情人节", SOLAR, 2, 14, INTL, 3, 1901, ALL, ""),
    (11, "妇女节", SOLAR, 3, 8, NATIVE, 2, 1924, ALL, ""),
    (12, "植树节", SOLAR, 3, 12, NATIVE, 2, 1979, "cn", ""),
    (13, "愚人节", SOLAR, 4, 1, INTL, 3, 1901, ALL, ""),
    (5, "劳动节", SOLAR, 5, 1, NATIVE, 1, 1901, ALL, "cn hk mlxy xjp ydnxy"),
    (14, "青年节", SOLAR, 5, 4, NATIVE, 2, 1939, "cn", ""),
    (15, "儿童节", SOLAR, 6, 1, NATIVE, 2, 1950, "cn", ""),
    (16, "建党节", SOLAR, 7, 1, NATIVE, 2, 1941, "cn", ""),
    (17, "建军节", SOLAR, 8, 1, NATIVE, 2, 1933, "cn", ""),
    (18, "教师节", SOLAR, 9, 10, NATIVE, 2, 1985, "cn", ""),
    (8, "国庆节", SOLAR, 10, 1, NATIVE, 1, 1950, "cn hk", "cn hk"),
    (19, "万圣节", SOLAR, 11, 1, INTL, 3, 1901, ALL, ""),
    (20, "平安夜", SOLAR, 12, 24, INTL, 3, 1901, ALL, ""),
    (21, "圣诞节", SOLAR, 12, 25, INTL, 3, 1901, ALL, "hk mlxy xjp ydnxy"),
    (40, "香港回归纪念日", SOLAR, 7, 1, NATIVE, 1, 1997, "hk", "hk"),
    (41, "和平纪念日", SOLAR, 2, 28, NATIVE, 1, 1997, "tw", "tw"),
    (42, "儿童节", SOLAR, 4, 4, NATIVE, 2, 1931, "tw", ""),
    (43, "国庆日", SOLAR, 10, 10, NATIVE, 1, 1912, "tw", "tw"),
    (44, "国庆日", SOLAR, 8, 31, NATIVE, 1, 1957, "mlxy", "mlxy"),
    (45, "国庆日", SOLAR, 8, 9, NATIVE, 1, 1965, "xjp", "xjp"),
    (46, "独立日", SOLAR, 8, 17, NATIVE, 1, 1945, "ydnxy", "ydnxy"),
    (22, "母亲节", WEEK, 5, 21, INTL, 3, 1914, ALL, ""),
    (23, "父亲节", WEEK, 6, 31, INTL, 3, 1972, ALL, ""),
    (24, "感恩节", WEEK, 11, 45, INTL, 3, 1942, ALL, ""),
    (3, "春节", LUNAR, 1, 1, TRADITION, 1, 1901, ALL, ALL),
    (25, "元宵节", LUNAR, 1, 15, TRADITION, 1, 1901, ALL, ""),
    (26, "龙抬头", LUNAR, 2, 2, TRADITION, 2, 1901, ALL, ""),
    (6, "端午节", LUNAR, 5, 5, TRADITION, 1, 1901, ALL, "cn hk tw"),
    (27, "七夕", LUNAR, 7, 7, TRADITION, 1, 1901, ALL, ""),
    (28, "中元节", LUNAR, 7, 15, TRADITION, 2, 1901, ALL, ""),
    (7, "中秋节", LUNAR, 8, 15, TRADITION, 1, 1901, ALL, "cn tw"),
    (29, "重阳节", LUNAR, 9, 9, TRADITION, 1, 1901, ALL, "hk"),
    (30, "腊八节", LUNAR, 12, 8, TRADITION, 2, 1901, ALL, ""),
    (31, "小年", LUNAR, 12, 23, TRADITION, 2, 1901, ALL, ""),
    # code 30 also matches day 29 when the twelfth month is short (FeastCalendar: last day and code / 10 == 3).
    (2, "除夕", LUNAR, 12, 30, TRADITION, 1, 1901, ALL, "cn tw"),
    (4, "清明节", TERM, 4, 6, TRADITION, 1, 1901, ALL, "cn hk tw"),
    (32, "冬至", TERM, 12, 23, TRADITION, 2, 1901, ALL, ""),
]
FESTIVAL_COLUMNS = ("code INTEGER, month INTEGER, start_year INTEGER, end_year INTEGER, festival_type INTEGER, "
                    "date_type INTEGER, id INTEGER, level INTEGER, name_cn TEXT, name_tr TEXT")


def sql_value(v):
    return str(v) if isinstance(v, int) else "'" + v.replace("'", "''") + "'"


def insert(table, row):
    return "INSERT INTO %s VALUES(%s);" % (table, ",".join(sql_value(v) for v in row))


def main():
    out = ["BEGIN TRANSACTION;"]
    cols = "month TEXT, yi TEXT, ji TEXT, taishen TEXT, shensha TEXT, shichen TEXT, chongsha TEXT"
    for lang, conv in (("cn", str), ("tr", trad)):
        out.append("CREATE TABLE huangli_%s (%s);" % (lang, cols))
        for month in range(12):
            for day in range(60):
                row = huangli_row((month + 2) % 12, day)
                out.append(insert("huangli_" + lang, [conv(v) for v in row]))
    for zone in ALL.split():
        out.append("CREATE TABLE festival_%s (%s);" % (zone, FESTIVAL_COLUMNS))
        for fid, name, date_type, month, code, ftype, level, first, zones, public in FESTIVALS:
            if zone in zones.split():
                level = 0 if zone in public.split() else level
                out.append(insert("festival_" + zone, [code, month, first, END_YEAR, ftype, date_type, fid, level, name, trad(name)]))
    out.append("COMMIT;")
    print("\n".join(out))


if __name__ == "__main__":
    main()
