package com.lanronia.diagram.ui.hover;

import com.lanronia.diagram.emf.CTE;
import com.lanronia.diagram.emf.Cardinality;
import com.lanronia.diagram.emf.Column;
import com.lanronia.diagram.emf.ContainerNode;
import com.lanronia.diagram.emf.EnumRelationshipType;
import com.lanronia.diagram.emf.ExplainPlanNode;
import com.lanronia.diagram.emf.ExplainPlanNodeType;
import com.lanronia.diagram.emf.ExplainPlanRelationship;
import com.lanronia.diagram.emf.FragmentReferenceInfo;
import com.lanronia.diagram.emf.IdentifiedObject;
import com.lanronia.diagram.emf.Index;
import com.lanronia.diagram.emf.MaterializedView;
import com.lanronia.diagram.emf.QueryContainer;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.SourceExplainPlanNode;
import com.lanronia.diagram.emf.SubQuery;
import com.lanronia.diagram.emf.Table;
import com.lanronia.diagram.emf.View;
import com.idera.sql.model.ifaces.ISQLFragment;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.internal.text.html.HTMLPrinter;

/**
 * Builds HTML hover text for diagram objects. Each page is built in the same order: prolog and
 * header, then optional counts, then body paragraphs, then the epilog.
 */
public final class DiagramHoverTextCreator {

	private static final char NEW_LINE = '\n';
	private static final String HTML_RETURN = "<br>"; //$NON-NLS-1$
	private static final char SPACE = ' ';
	private static final String HTML_SPACE = "&nbsp;"; //$NON-NLS-1$
	/**
	 * Four non-breaking spaces make one indentation step; plain spaces would collapse in HTML.
	 */
	private static final String HTML_TAB = HTML_SPACE + HTML_SPACE + HTML_SPACE + HTML_SPACE;
	private static final String HTML_PARAGRAPH = "<p>{0}</p>"; //$NON-NLS-1$
	private static final String HTML_HEADER = "<h1>{0}</h1>"; //$NON-NLS-1$
	private static final String IMAGE_TAG = "^image^"; //$NON-NLS-1$
	// Use complex branching to display image in IE-6
	private static final String IMAGE = 
		"<!--[if lte IE 6]><![if gte IE 5.5]><span style=\"filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='^image^')\"></span><![endif]><![endif]--><!--[if !IE]>--><img src=\"^image^\"/><!--<![endif]--><!--[if gte IE 7]><img src=\"^image^\"/><![endif]-->"; //$NON-NLS-1$
	private static final String PERIOD = "."; //$NON-NLS-1$

	private DiagramHoverTextCreator() {
		// do nothing
	}

	/**
	 * Retrieves the hover display text for an object on the model diagram
	 * @param object Object on the diagram
	 * @param showCount Whether row counts and count statements are shown
	 * @return The hover display text
	 */
	public static String getDisplayText(Object object, boolean showCount) {
		// Stays null for objects of any type not listed below.
		String text = null;
		// Relationship, Column and Index are tested before ContainerNode, so an object matching
		// several types gets the first matching layout.
		if (object instanceof Relationship) {
			text = getRelationshipDisplayText((Relationship)object, showCount);
		} else if (object instanceof Column) {
			text = getColumnDisplayText((Column)object);
		} else if (object instanceof Index) {
			text = getIndexDisplayText((Index)object);			
		} else if (object instanceof ContainerNode) {
			text = getObjectDisplayText((ContainerNode)object, showCount);
		} else if (object instanceof ExplainPlanNode) {
			text = getPlanNodeDisplayText((ExplainPlanNode)object);
		} else if (object instanceof ExplainPlanRelationship) {
			text = getPlanRelationshipDisplayText((ExplainPlanRelationship)object);
		}
	
		return text;
	}

	/**
	 * Creates the hover text for the relationship passed in
	 * @param relationship Relationship
	 * @return The full hover text
	 */
	private static String getRelationshipDisplayText(Relationship relationship, boolean showCount) {
		StringBuffer sb = new StringBuffer();

		// Set the formatting for the text
		startHtml(sb, relationship);

		// Append the row count
		if (showCount) {
			appendRelationshipCount(sb, relationship);
		}

		// Set up Message Format
		MessageFormat formatter = new MessageFormat(HTML_PARAGRAPH);

		// Append the list of relations
		appendRelations(sb, relationship, formatter);

		// Append the list of columns
		appendColumns(sb, relationship, formatter);

		// Count statements are only shown when counts are requested, and they come after the
		// relations and columns.
		if(showCount){
			
			String sqlStatement = relationship.getSqlCountStm();
			// Indirect and secondary relationships with no statement of their own fall back to
			// their parent's count statement.
			if(StringUtils.isEmpty(sqlStatement) && (relationship.isIndirect() || relationship.isSecondary())){
				sqlStatement = relationship.getParent().getSqlCountStm();
			}
			// Append the SQL Count Stm if there is one.
			if (!StringUtils.isEmpty(sqlStatement)) {
				appendSQLCountStm(sb, sqlStatement, formatter);
			}
		}
		
		// Set the epilog
		HTMLPrinter.addPageEpilog(sb);

		return sb.toString();
	}

	private static void appendSQLCountStm(StringBuffer sb, String sqlStatement, MessageFormat formatter) {
		// Append the SQL Count Statement Header
		sb.append(MessageFormat.format(HTML_HEADER, ETMessages.DiagramHoverTextCreator_SQLCountStatement));

		// Add the SQL Count Statement
		StringBuffer text = new StringBuffer(formatDDL(sqlStatement));
		text.append(HTML_RETURN);

		StringBuffer formattedString = new StringBuffer();
		// The statement is wrapped in the shared paragraph pattern. It is passed as an argument,
		// so braces or quotes in the SQL are not parsed.
		formatter.format(new Object[] { text }, formattedString, null);
		sb.append(formattedString);
	}
	
	
	
	/**
	 * Creates the hover text for the database object passed in
	 * @param databaseObject Database object
	 * @return The full hover text
	 */
	private static String getObjectDisplayText(ContainerNode databaseObject, boolean showCount) {
		StringBuffer sb = new StringBuffer();

		// Set the formatting for the text
		startHtml(sb, databaseObject);

		// Append the row count
		if (showCount) {
			appendDatabaseObjectCount(sb, databaseObject);
		}

		// Set up Message Format
		MessageFormat formatter = new MessageFormat(HTML_PARAGRAPH);

		// Append the list of DDL
		appendObjectDDL(sb, databaseObject, formatter);

		if(showCount){	
			String sqlCountStm = databaseObject.getSqlCountStm();
			
			// Append the SQL Count Stm if there is one.
			if (!StringUtils.isEmpty(sqlCountStm)) {
				appendSQLCountStm(sb, sqlCountStm, formatter);
			}			
		}
		
		// Set the epilog
		HTMLPrinter.addPageEpilog(sb);

		return sb.toString();
	}
	
	/**
	 * Creates the hover text for the column passed in
	 * @param column Column
	 * @return The full hover text
	 */
	private static String getColumnDisplayText(Column column) {
		StringBuffer sb = new StringBuffer();

		// Set the formatting for the text
		startHtml(sb, column);

		// Set up Message Format
		MessageFormat formatter = new MessageFormat(HTML_PARAGRAPH);

		// Append the DDL for the column
		appendColumnDDL(sb, column, formatter);

		// Set the epilog
		HTMLPrinter.addPageEpilog(sb);

		return sb.toString();
	}

	/**
	 * Creates the hover text for the index passed in
	 * @param index Index
	 * @return The full hover text
	 */
	private static String getIndexDisplayText(Index index) {
		StringBuffer sb = new StringBuffer();

		// Set the formatting for the text
		startHtml(sb, index);

		// Set up Message Format
		MessageFormat formatter = new MessageFormat(HTML_PARAGRAPH);

		// Append the DDL for the index
		appendIndexDDL(sb, index, formatter);

		// Set the epilog
		HTMLPrinter.addPageEpilog(sb);

		return sb.toString();
	}

	/**
	 * Creates the hover text for the plan node passed in
	 * @param planNode Plan Node
	 * @return The full hover text
	 */
	private static String getPlanNodeDisplayText(ExplainPlanNode planNode) {
		StringBuffer sb = new StringBuffer();

		// Set the formatting for the text
		startHtml(sb, planNode);

		// Set up buffer to hold details
		StringBuffer details = new StringBuffer();
		// Level 0 prints the hovered node's children unindented; the node itself is already shown
		// in the header.
		addPlanNodeDetails(details, planNode, 0);

		// Format it
		MessageFormat formatter = new MessageFormat(HTML_PARAGRAPH);
		sb.append(formatter.format(new Object[] { details }));

		// Set the epilog
		HTMLPrinter.addPageEpilog(sb);

		return sb.toString();
	}

	/**
	 * Creates the hover text for the plan relationship passed in
	 * @param planRel Plan Relationship
	 * @return The full hover text
	 */
	private static String getPlanRelationshipDisplayText(ExplainPlanRelationship planRel) {
		StringBuffer sb = new StringBuffer();

		// Set the formatting for the text
		startHtml(sb, planRel);

		// Set up buffer to hold details
		StringBuffer details = new StringBuffer();

		// Get the plan node from the relationship (bottom-up)
		ExplainPlanNode currentNode = planRel.getSource();
		ArrayList<ExplainPlanNode> relNodes = new ArrayList<ExplainPlanNode>();
		
		int level = 0;
		// Walks parent links from the source up to the target, so the target must be a strict
		// ancestor of the source. Because this is a do-while, the source is always added and its
		// parent is fetched before the first comparison; a source equal to its own target is not
		// treated as the end.
		do {
			relNodes.add(currentNode);
			currentNode = currentNode.getParentNode();
		} while (currentNode != planRel.getTarget());
		
		relNodes.add(currentNode);
		
		// The list was built bottom-up, so it is read back to front. The target gets level 0 and
		// each node below it is indented one tab further. For example, source, parent and target
		// print at levels 2, 1 and 0.
		for (level = 0; level <  relNodes.size(); level++){
			addTabs(details, level);
			details.append(relNodes.get(relNodes.size() - level - 1));
			details.append(HTML_RETURN);
			
			addIndexDetails(details, relNodes.get(relNodes.size() - level - 1), level);
		}

		// Format it
		MessageFormat formatter = new MessageFormat(HTML_PARAGRAPH);
		sb.append(formatter.format(new Object[] { details }));

		// Set the epilog
		HTMLPrinter.addPageEpilog(sb);

		return sb.toString();
	}

	/**
	 * Tests if the node being passed in is a SourceExplainPlanNode 
	 * that contains index information. A second tab is appended 
	 * and an index string is added if it contains index information.
	 * @param sb Buffer containing the text
	 * @param planNode Plan node to add details to
	 * @param level Number of tabs
	 */
	private static void addIndexDetails(StringBuffer sb, ExplainPlanNode planNode,	int level) {
		if(planNode.getType() ==  ExplainPlanNodeType.SOURCE){
			// This cast relies on every node typed SOURCE being a SourceExplainPlanNode.
			String indexDetails = ((SourceExplainPlanNode)planNode).getIndexDetails();
			if(indexDetails != null){
				addTabs(sb, level);
				// The extra tab nests the index line one step under the node it belongs to.
				sb.append(HTML_TAB);

				sb.append(indexDetails);
				sb.append(HTML_RETURN);
			}
		}
	}

	/**
	 * Recursive function that gets a plan node's children's details
	 * @param sb Buffer containing the text
	 * @param planNode The plan node whose children are to be added
	 * @param level Number of tab characters
	 */
	private static void addPlanNodeDetails(StringBuffer sb, ExplainPlanNode planNode, int level) {

		// Loop through all the child nodes
		for (ExplainPlanNode child : planNode.getChildNodes()) {
			addTabs(sb, level);
			sb.append(child.toString());
			sb.append(HTML_RETURN);
			
			addIndexDetails(sb, child, level);

			// Has children
			if (!child.getChildNodes().isEmpty()) {
				// Add tabs for proper nesting
				addPlanNodeDetails(sb, child, level + 1);
			}
		}
	}

	/**
	 * Adds a specified number of tabs to the text
	 * @param sb Buffer containing the text
	 * @param count Number of tabs to add
	 */
	private static void addTabs(StringBuffer sb, int count) {
		for (int i = 0; i < count; i++) {
			sb.append(HTML_TAB);
		}
	}

	/**
	 * Append the list of column pairs to the StringBuffer
	 * @param buffer Buffer to append the columns list to
	 * @param relationship Relationship containing the columns
	 * @param format Format used for displaying the columns
	 */
	private static void appendColumns(StringBuffer buffer,
			Relationship relationship, MessageFormat format) {

		buffer.append(MessageFormat.format(HTML_HEADER, ETMessages.DiagramHoverTextCreator_0));

		List<Column> columnList = new ArrayList<Column>();
		
		
		// Collect source and target columns without duplicates
		for (Column sourceColumn : relationship.getSource()) {
			if (!columnList.contains(sourceColumn))
					columnList.add(sourceColumn);
		}
		
		for (Column targetColumn : relationship.getTarget()){
			if (!columnList.contains(targetColumn))
				columnList.add(targetColumn);
		}
		
		StringBuffer text = new StringBuffer();

		for (Column column : columnList) {
			// Falls back to the alias when the owning object has no name, for example an aliased
			// subquery.
			text.append(column.getDatabaseObject().getName() != null? column.getDatabaseObject().getName() : 
						column.getDatabaseObject().getAlias());
			text.append(PERIOD);
			text.append(column.getName());
			text.append(HTML_RETURN);		
		}

		StringBuffer formattedString = new StringBuffer();
		format.format(new Object[] { text }, formattedString, null);
		buffer.append(formattedString);
	}

	/**
	 * Append the list of relations to the StringBuffer
	 * @param buffer Buffer to append the relations list to
	 * @param relationship Relationship containing the relations
	 * @param format Format used for displaying the relation
	 */
	private static void appendRelations(StringBuffer buffer,
			Relationship relationship, MessageFormat format) {
		

		buffer.append(MessageFormat.format(HTML_HEADER, ETMessages.DiagramHoverTextCreator_1));

		StringBuffer text = new StringBuffer();
		
		for (FragmentReferenceInfo info : relationship.getReferenceInfos()) {
			text.append(info.getText());
			text.append(HTML_RETURN);
		}

		StringBuffer formattedString = new StringBuffer();
		format.format(new Object[] { text }, formattedString, null);
		buffer.append(formattedString);
	}

	/**
	 * Append the row count for the relationship to the buffer
	 * @param buffer Buffer to append the row count
	 * @param relationship Relationship containing the count
	 */
	private static void appendRelationshipCount(StringBuffer buffer,
			Relationship relationship) {
		
		StringBuffer text = new StringBuffer();
		text.append(ETMessages.DiagramHoverTextCreator_8);
		text.append(HTML_SPACE);
		text.append(relationship.getRowCount());

		// Append the count
		buffer.append(MessageFormat.format(HTML_HEADER, text));
	}
	
	
	private static void appendDatabaseObjectCount(StringBuffer buffer,
			ContainerNode databaseObject) {
		BigInteger rowCount = databaseObject.getRowCount();
		// With no total row count, neither the total nor the filtered ratio is shown.
		if (rowCount != null) {			
			StringBuffer rowCountText = new StringBuffer();
			rowCountText.append(ETMessages.DiagramHoverTextCreator_9);
			rowCountText.append(HTML_SPACE);
			// The BigInteger is appended as plain text before it reaches MessageFormat, so no
			// locale grouping separators are added.
			rowCountText.append(rowCount);
			
			// Append the count
			buffer.append(MessageFormat.format(HTML_HEADER, rowCountText));
			
			// Check for the filtered row count
			if(databaseObject.isFiltered()){
				BigInteger filteredCount = databaseObject.getFilteredRowCount();	
				
				if (filteredCount != null) {		
					StringBuffer filteredRowsText = new StringBuffer();
					filteredRowsText.append(ETMessages.DiagramHoverTextCreator_10);
					filteredRowsText.append(HTML_SPACE);
					
					// Percent format with at most two fraction digits. For example, 1 filtered row
					// out of 3 gives 0.3333, shown as "33.33%".
					NumberFormat nf = NumberFormat.getPercentInstance();
					nf.setMaximumFractionDigits(2);
					
					String ratio = null;
					
					// Check for 1 to gracefully handle the plural
					if (filteredCount.intValue() == 1) {
						ratio = nf
								.format((filteredCount.floatValue() / rowCount.floatValue()));
						ratio = ETMessages.bind(
								ETMessages.DiagramHoverTextCreator_11,
								ratio, 1);
					} else {
						ratio = nf
								.format((filteredCount.floatValue() / rowCount.floatValue()));
					}
					
					filteredRowsText.append(ratio);
					
					// Append the count
					buffer.append(MessageFormat.format(HTML_HEADER, filteredRowsText));					
				}				
			}					
		}
	}

	/**
	 * Add the standard formatting to the text
	 * @param buffer Buffer to add the text to
	 * @param part Object creating the text
	 */
	private static void startHtml(StringBuffer buffer, Object part) {

		// Insert CSS Style tag
		HTMLPrinter.insertPageProlog(buffer, 0, DiagramHoverUtils.getDiagramHoverStyle());
		
		// Add font to all body text
		buffer.append("<font>"); //$NON-NLS-1$

		// Set the text to the part type
		if (part instanceof Relationship) {
			Relationship rel = (Relationship) part;
			
			// EXISTS and NOT EXISTS relationships get no prefix
			StringBuffer relType;
			// EXISTS and NOT EXISTS get no prefix; every other type starts with the prefix text
			// and a space.
			if(rel.getType() == EnumRelationshipType.EXISTS || rel.getType() == EnumRelationshipType.NOTEXISTS){
				relType = new StringBuffer();
			} else {
				relType = new StringBuffer(ETMessages.DiagramHoverTextCreator_7);
				relType.append(HTML_SPACE);
			}
			
			switch (rel.getType()) {
			case NONE:
				// Cardinality is only shown for plain relationships of type NONE.
				switch (rel.getCardinality()) {
				case ONETOONE:
					relType.append(ETMessages.DiagramHoverTextCreator_2);
					break;
				case MASTERDETAIL:
					relType.append(ETMessages.DiagramHoverTextCreator_3);
					break;
				case INDETERMINATE:
					relType.append(ETMessages.DiagramHoverTextCreator_4);
					break;
				default:
					break;
				}
				break;
			case EXISTS:
				relType.append(ETMessages.DiagramHoverTextCreator_12);
				break;
			case NOTEXISTS:
				relType.append(ETMessages.DiagramHoverTextCreator_13);
				break;
			case OUTER:
				relType.append(ETMessages.DiagramHoverTextCreator_14);
				break;
			case FULLOUTER:
				relType.append(ETMessages.DiagramHoverTextCreator_15);
				break;
			default:
				break;
			}
			insertHeader(buffer, relType.toString(), part);
		} else if (part instanceof ContainerNode) {
			ContainerNode databaseObject = (ContainerNode) part;
			
			// Same name-or-alias fallback as in the column list.
			insertHeader(buffer, databaseObject.getName() != null ? databaseObject.getName() : 
						  databaseObject.getAlias(), part);
 
		} else if (part instanceof Column) {
			Column column = (Column) part;
			insertHeader(buffer, column.getName(), part);
		} else if (part instanceof Index) {
			Index index = (Index) part;
			insertHeader(buffer, index.getName(), part);
		} else if (part instanceof ExplainPlanNode) {
			insertHeader(buffer, part.toString(), part);
		}
	}

	/**
	 * Insert the name of the part into the header
	 * @param buffer Buffer to add the name to
	 * @param info Name of the object to add
	 * @param part Object
	 */
	private static void insertHeader(StringBuffer buffer, String info,
			Object part) {

		// Initialize variables
		String imagePath = getImagePath(part);
		if (!StringUtils.isEmpty(imagePath)) {			
			// Add the image as the first tag in the header
			String imageWithPath = StringUtils.replace(IMAGE, IMAGE_TAG, imagePath);
			// The image markup is passed as an argument, not as part of the pattern. MessageFormat
			// therefore keeps its single quotes instead of treating them as quoting.
			buffer.append(MessageFormat.format(HTML_HEADER, imageWithPath + info));
		} else {
			// Add just the text as the first tag in the header
			buffer.append(MessageFormat.format(HTML_HEADER, info));
		}		
	}

	/**
	 * Gets the path of the image associated with the model object
	 * @param part Model object added to the diagram
	 * @return The path to the image
	 */
	private static String getImagePath(Object part) {

		// Set to none and overwrite according to object passed in
		DiagramHoverUtils.EnumDiagramHoverImageName imageName = null;

		if(part instanceof Table){
			imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_TABLE;
		} else if (part instanceof View) {
			imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_VIEW;
		} else if (part instanceof MaterializedView) {
			imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_MATERIALIZED_VIEW;
		} else if (part instanceof CTE) {
			imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_CTE;
		} else if (part instanceof SubQuery) {
			imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_QUERY;
		} else if (part instanceof Column) {
			Column column = (Column) part;
			if (column.isFiltered()) {
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_FILTERED_COLUMN;
			} else {
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_COLUMN;
			}
		} else if (part instanceof Index) {
			Index index = (Index) part;
			if (index.isPrimaryKey()) {
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_PRIMARY_KEY;
			} else {
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.OBJECT_TYPE_INDEX;
			}
		} else if (part instanceof ExplainPlanNode) {
			ExplainPlanNode node = (ExplainPlanNode) part;
			// Node types not listed here leave imageName null, unlike non-plan objects, which get
			// NONE.
			switch (node.getType()) {
			case VIEW:
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.VIEW;
				break;
			// Hash joins share the merge-join image.
			case HASH_JOIN:
			case MERGE_JOIN:
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.MERGE_JOIN;
				break;
			case NESTED_LOOPS:
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.NESTED_LOOP;
				break;
			case FILTER:
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.FILTER;
				break;
			case CONCATENATION:
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.CONCATENATE;
				break;
			case UNION_ALL:
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.UNION;
				break;
			case MINUS:
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.MINUS;
				break;
			case INTERSECTION:
				imageName = DiagramHoverUtils.EnumDiagramHoverImageName.INTERSECTION;
				break;
			default:
				break;
			}
		} else {
			// none		
			imageName = DiagramHoverUtils.EnumDiagramHoverImageName.NONE;
		}
		return DiagramHoverUtils.getHoverImagePath(imageName);
	}

	/**
	 * Append the DDL of the index passed in
	 * @param buffer Buffer to append the DDL to
	 * @param index Index containing the DDL
	 * @param format Format used for displaying the DDL
	 */
	private static void appendIndexDDL(StringBuffer buffer, Index index,
			MessageFormat format) {

		// Create buffer to hold DDL
		StringBuffer ddlBuffer = new StringBuffer();

		// Create buffer to hold format
		StringBuffer formattedString = new StringBuffer();

		String ddl;
		// Suggested indexes are shown inside a message built from the parent's schema, the owning
		// object's name and the DDL.
		if (index.isSuggested()) {
			// Create buffer to hold comment
			ddl = MessageFormat.format(ETMessages.DiagramHoverTextCreator_5,
					index.getParentIdentifiedObject().getObjectIdentifier()
							.getSchema(), index.getDatabaseObject()
							.getObjectIdentifier().getName(), index.getDdl());
		} else {
			ddl = index.getDdl();
		}

		// Set the formatting of the index DDL
		format.format(new Object[] { formatDDL(ddl), ddlBuffer },
				formattedString, null);
		buffer.append(formattedString);
	}
	
	/**
	 * Append the DDL of the column passed in
	 * @param buffer Buffer to append the DDL to
	 * @param column Column containing the DDL
	 * @param format Format used for displaying the DDL
	 */
	private static void appendColumnDDL(StringBuffer buffer, Column column,
			MessageFormat format) {

		// Create buffer to hold DDL
		StringBuffer ddlBuffer = new StringBuffer();

		// Create buffer to hold format
		StringBuffer formattedString = new StringBuffer();

		// Collapse whitespace runs into single spaces
		String ddl = column.getDdl().replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Set the formatting of the column DDL
		format.format(new Object[] { formatDDL(ddl), ddlBuffer }, formattedString, null);
		buffer.append(formattedString);
		
		if (column.isFiltered()) {
			// Append the filter text
			buffer.append(MessageFormat.format(HTML_HEADER,
					ETMessages.DiagramHoverTextCreator_6));

			// Create buffer to hold filter
			StringBuffer text = new StringBuffer();

			for (ISQLFragment filter : column.getFilteringConditions()) {
				text.append(filter);
				text.append(HTML_RETURN);
			}

			formattedString = new StringBuffer();

			format.format(new Object[] { text }, formattedString,
					null);

			buffer.append(formattedString);
		}
	}
	
	/**
	 * Append the DDL of the object passed in
	 * @param buffer Buffer to append the DDL to
	 * @param object Object containing the DDL
	 * @param format Format used for displaying the DDL
	 */
	private static void appendObjectDDL(StringBuffer buffer,
			ContainerNode object, MessageFormat format) {

		// Create buffer to hold DDL
		StringBuffer ddlBuffer = new StringBuffer();

		// Create buffer to hold format
		StringBuffer formattedString = new StringBuffer();

		// Set the formatting of the object DDL 
		String ddl = object instanceof IdentifiedObject ? ((IdentifiedObject)object).getDdl() : 
			((QueryContainer)object).getSql();
		
		format.format(new Object[] { formatDDL(ddl), ddlBuffer }, formattedString, null);
		buffer.append(formattedString);	
	}
	
	/**
	 * Formats the text for use in the tooltip
	 * @param ddl Text to format
	 * @return The formatted text
	 */
	private static String formatDDL(String ddl) {
		// Create a buffer for formatted text
		StringBuffer formattedDDL = new StringBuffer();

		// Loop through the buffer and replace key characters for formatting
		for (int index = 0; index < ddl.length(); index++) {

			// Replace spaces and new lines with their HTML forms
			if (SPACE == ddl.charAt(index)) {
				formattedDDL.append(HTML_SPACE);
			} else if (NEW_LINE == ddl.charAt(index)) {
				formattedDDL.append(HTML_RETURN);
			} else {
				formattedDDL.append(ddl.charAt(index));
			}
		}

		return formattedDDL.toString();
	}	
}
