// { "framework": "Vue" }
module.exports = { page: "store-info" };
