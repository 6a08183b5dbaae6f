/*
 * Rewrites nested queries into an outer union whose rows come out grouped by query level.
 * rewriteOrderByExpressions appends each user ORDER BY expression as a hidden select item and
 * points the ORDER BY at that item's ordinal. registerNestedQuery records the deepest level.
 * addExtraPrefixColumns adds one column per level that holds a query id. moveOrderByClause then
 * builds the final ORDER BY one level at a time. maxNestedQueryLevel must already hold its final
 * value before prefix columns and ordering are built, because both loop up to it.
 * newUserOrderBySelectListItems is shared between the ORDER BY rewrite and the key-column pass, so
 * the hidden items are not sorted on a second time.
 */
package ZC.jxtr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 结果按查询层次排序的外联合(outer union)查询改写.
 */
class JXTRSortedOuterUnion extends JXTROuterUnion {
    /** 为用户ORDER BY表达式新添加的选择项 */
    private List newUserOrderBySelectListItems;
    /** Stores maximum nested query depth 存储最大嵌套查询的深度*/
    private int maxNestedQueryLevel;

    public JXTRSortedOuterUnion(JXTRDatabaseInformation databaseExtension) {
        super(databaseExtension);
    }

    /**
     * 重置基类,并重新初始化新添加的成员
     */
    protected void reset(boolean isSubQueryRunOnceOnly, JXTRDatabaseInformation databaseInformation, JXTRQueryParameters queryParameters, JXTRQueryExecuterBase userQuery) {
        // The base reset runs first. The hidden-item list is recreated only when
        // isSubQueryRunOnceOnly is false; otherwise the earlier list and its items are kept.
        super.reset(isSubQueryRunOnceOnly, databaseInformation, queryParameters, userQuery);
        if (!isSubQueryRunOnceOnly) {
            newUserOrderBySelectListItems = new ArrayList();
        }
    }

    public void registerNestedQuery(JXTRNestedQueryData parentNestQueryData, JXTRNestedQueryData nestQueryData) throws JXTRException {
        super.registerNestedQuery(parentNestQueryData, nestQueryData);
        // This records the level of the nested query; JXTROuterUnion.completeRewrite registers
        // every query again once the top level queries hang under dummyRootQuery (level 1). It
        // sets how many per-level ordering columns are added and sorted.
        maxNestedQueryLevel = Math.max(maxNestedQueryLevel, getQueryLevel(nestQueryData));
    }

    /**
     * 处理每个查询的 ORDER BY 子句:<br>
     * 为每个ORDER BY表达式在SELECT列表末尾添加一个新的选择项<br>
     * 并更新ORDER BY为该列项的位置号<br>
     * 如果ORDER BY是选择项的别名,使用该选择项的表达式<br>
     * @param sortOption 排序方式类型
     * @param query 关联的查询对象
     */
    protected void rewriteOrderByExpressions(JXTRNestedQueryData query, int sortOption) throws JXTRException {
        // A query without ORDER BY adds no items here, but its child queries are still visited by
        // the loop at the end.
        if (query.orderByClauseNode != null) {
            for (ListIterator li = query.orderByClauseNode.getNodeAttr1().getNodeList().listIterator(); li.hasNext();) {
                JXTRParseTreeNode orderByExp = null;
                JXTRParseTreeNode orderByNode = (JXTRParseTreeNode) li.next();
                //ORDER BY 项的排序键
                JXTRParseTreeNode orderByKeyNode = orderByNode.getNodeAttr1();
                // Under sort option 3, a numeric key is resolved through
                // findSelectListItemByOrdinal, and a null result is reported as an invalid
                // ordinal.
                if ((sortOption == 3)
                        && (orderByKeyNode.getType() == JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL)) {
                    //按位置号查找选择项
                    JXTRSelectListItem sli = findSelectListItemByOrdinal(query, Integer.parseInt(orderByKeyNode.getTextAttr1()));
                    if (sli == null) {
                        throw new JXTRException(JXTRException.ORDER_BY_ORDINAL_INVALID, new String[]{orderByKeyNode.getTextAttr1()});
                    }
                    orderByExp = (JXTRParseTreeNode) sli.parseNode.clone();
                } else if (orderByKeyNode.getType() == JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL) {
                    int orderColumnIndex = Integer.parseInt(orderByKeyNode.getTextAttr1());
                    //位置号必须在选择项范围内
                    if ((orderColumnIndex < 1)
                            || orderColumnIndex > query.getNumberOfSelectListItems()) {
                        throw new JXTRException(JXTRException.ORDER_BY_ORDINAL_INVALID, new String[]{orderByKeyNode.getTextAttr1()});
                    }
                    orderByExp = (JXTRParseTreeNode) query.getSelectListItem(orderColumnIndex - 1).parseNode.clone();
                } else {
                    //根据选择项的别名排序：ORDER BY STATIC_COL
                    boolean aliasExists = (orderByKeyNode.type == JXTRParseTreeNode.NODE_LIST)
                            && (orderByKeyNode.getNodeList().size() == 1);
                    if (aliasExists) {
                        JXTRParseTreeNode alisNode = (JXTRParseTreeNode) orderByKeyNode.getNodeList().get(0);
                        JXTRSelectListItem item = null;
                        int size = query.getNumberOfSelectListItems();
                        // Items that don't match reset item to null, so after the loop item is
                        // non-null only when an alias matched. The first match wins.
                        for (int j = 0; j < size; j++) {
                            item = query.getSelectListItem(j);
                            if ((item.aliasNode != null) && item.aliasNode.equals(alisNode)) {
                                break;
                            } else {
                                item = null;
                            }
                        }
                        if (item == null) {
                            //没有匹配的别名,直接使用该名字
                            orderByExp = (JXTRParseTreeNode) alisNode.clone();
                        } else {//根据别名所引用的选择项ORDER BY
                            orderByExp = (JXTRParseTreeNode) item.parseNode.clone();
                        }
                    } else {
                        orderByExp = (JXTRParseTreeNode) orderByKeyNode.clone();
                    }
                }
                //添加到排序项
                JXTRXMLConstructorNode xmlNode = JXTRXMLConstructorNode.createHiddenResultSetValueNode(
                        null, -1);
                xmlNode.isXMLKey = query.queryXMLConstructorNode.isXMLKey;
                JXTRSelectListItem sli = new JXTRSelectListItem(orderByExp, xmlNode, 0);
                query.addSelectListItemAtEnd(sli);
                // Recording the item lets addOrderByItemsByQueryLevel skip it when it adds XML key
                // columns, since it is already sorted through the user ORDER BY.
                newUserOrderBySelectListItems.add(sli);
                //排序键改为新选择项的位置号
                orderByKeyNode = new JXTRParseTreeNode(JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL);
                // After the append, the item count equals the new item's 1-based ordinal. Example:
                // 3 items plus one hidden item gives 4, so the key becomes ORDER BY 4.
                int columnLen = query.getNumberOfSelectListItems();
                orderByKeyNode.setTextAttr1(new String(Integer.toString(columnLen)));
                //更新该表达式的ORDER BY 第一项
                orderByNode.setNodeAttr1(orderByKeyNode);
            }
        }
        // Recurses into every child so that the ORDER BY of each nested query is rewritten too. A
        // null iterator means there are no children.
        for (Iterator ci = query.getChildQueryIterator(); ci != null && ci.hasNext();) {
            JXTRNestedQueryData childQuery = (JXTRNestedQueryData) ci.next();
            rewriteOrderByExpressions(childQuery, sortOption);
        }
    }

    /**
     * 对每个查询级别,先添加该级别查询的ORDER BY项及XML Key Columns,
     * 再按该级别的逻辑列升序排序
     */
    protected void moveOrderByClause(JXTRNestedQueryData query, JXTRParseTreeNode orderByClause) throws JXTRException {
        //for each query levels, collect and order by key columns first
        for (int level = 1; level <= maxNestedQueryLevel; level++) {
            //先根据查询级别添加ORDER BY
            addOrderByItemsByQueryLevel(level, query, orderByClause);
            //添加逻辑查询级别到ORDER BY语句后
            orderByClause.addNodeToList(JXTRQueryRewrite.createOrderByJXTRParseTreeNode(
                    super.getNumberOfExtraPrefixColumns() + level, "ASC"));
        }
    }

    /*
     * pulls up the ORDER BY column from the correct level
     */
    private void addOrderByItemsByQueryLevel(int level, JXTRNestedQueryData query, JXTRParseTreeNode orderByClause) throws JXTRException {
        int queryLevel = getQueryLevel(query);
        // dummyRootQuery is itself level 1, since it has no parent. It is skipped because it has
        // no user ORDER BY or key columns, but its level column is still added by
        // moveOrderByClause.
        if ((queryLevel == level) && (query != dummyRootQuery)) {
            //对用户显示指定的ORDER BY
            super.moveOrderByClause(query, orderByClause, false);
            //如果存在子查询
            if (query.getNumberOfChildQueries() > 0) {
                //选择项在结果中的偏移
                int xmlKeysOffset = calcSelectListPrefixSize(query);
                int size = query.getNumberOfSelectListItems();
                for (int j = 0; j < size; j++) {
                    JXTRSelectListItem item = query.getSelectListItem(j);
                    //不是用户新添加的排序选择项
                    if (item.isXMLKey() && !newUserOrderBySelectListItems.contains(item)) {
                        orderByClause.addNodeToList(JXTRQueryRewrite.createOrderByJXTRParseTreeNode(
                                xmlKeysOffset + j + 1, null));
                    }
                }
            }
        }

        // Descends only while the query is shallower than the target level. Queries at or below
        // the target return without visiting their children.
        if (queryLevel < level) {
            for (Iterator i = query.getChildQueryIterator(); i != null && i.hasNext();) {
                JXTRNestedQueryData q = (JXTRNestedQueryData) i.next();
                addOrderByItemsByQueryLevel(level, q, orderByClause);
            }
        }
    }

    //The number of columns that this query will return before the
    //parent (or query) columns.
    protected int getNumberOfExtraPrefixColumns() {
        //每个查询级别的逻辑列
        return super.getNumberOfExtraPrefixColumns() + maxNestedQueryLevel;
    }

    /*
     * Adds one column per query level to the SELECT clause, telling which
     * query of that level the row belongs to (0 if none).
     * For the outermost queries the columns are named JXT_QLEVEL_<level>_.
     */
    protected void addExtraPrefixColumns(JXTRNestedQueryData query, JXTRParseTreeNode selectClause) {
        super.addExtraPrefixColumns(query, selectClause);
        int qLevel = getQueryLevel(query);
        // Example: with a maximum level of 3, a level-3 query with id 9 whose level-2 parent has
        // id 5 gets 5, 9, 9. A level-2 query with id 5 gets 5, 5, 0.
        for (int i = 1; i <= maxNestedQueryLevel; i++) {
            JXTRParseTreeNode logicalQueryColumnNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
            int queryId = -1;
            if (qLevel < i) {
                queryId = 0;//0为不属于任何查询
            } else if (qLevel == i) {//查询本身在该级别
                queryId = query.queryId;
            } else {//更深的查询,使用第i+1层的祖先查询ID
                JXTRNestedQueryData q = query;
                // When qLevel > i, qLevel is at least i + 1, so the walk reaches an ancestor at
                // level i + 1 before it runs out of parents.
                while (getQueryLevel(q) != (i + 1)) {
                    q = q.parent;
                }
                queryId = q.queryId;
            }
            logicalQueryColumnNode.setTextAttr1(String.valueOf(queryId));
            /*
             * 最外层的查询为逻辑列加上别名:
             * JXT_QLEVEL_1_
             * JXT_QLEVEL_2_
             */
            if (query.parent == null || query.parent == dummyRootQuery) {
                logicalQueryColumnNode = JXTRParseTreeNode.createDerivedColumnNodeWithAsClause(
                        logicalQueryColumnNode, new StringBuffer().append("JXT_QLEVEL_").append(i).append("_").toString());
            }
            selectClause.addNodeToList(logicalQueryColumnNode);
        }
    }

    /** 获得查询的层次:查询本身及所有父查询的个数 */
    private int getQueryLevel(JXTRNestedQueryData q) {
        // The level counts the query plus all its ancestors. dummyRootQuery is 1 and its direct
        // children are 2.
        int level = 0;
        while (q != null) {
            level++;
            q = q.parent;
        }
        return level;
    }

}
