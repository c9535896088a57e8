// { "framework": "Vue" }
module.exports = { page: "market-list" };
